// Stand-in for com.zhihu.matisse.engine.impl.PicassoEngine (Matisse, not served). The picker UI is the system's,
// so there are no thumbnails for an engine to load: this only names the choice.
package com.zhihu.matisse.engine.impl;

public class PicassoEngine {
}

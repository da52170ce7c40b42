// Stand-in for zakariya stickyheaders' StickyHeaderLayoutManager (not served): a vertical list; headers scroll with it.
package org.zakariya.stickyheaders;

import androidx.recyclerview.widget.LinearLayoutManager;

public class StickyHeaderLayoutManager extends LinearLayoutManager {
    public StickyHeaderLayoutManager() {
        super(null);
    }
}

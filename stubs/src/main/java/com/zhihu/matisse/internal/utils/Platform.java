// Stand-in for com.zhihu.matisse.internal.utils.Platform (Matisse, not served).
package com.zhihu.matisse.internal.utils;

import android.os.Build;

public final class Platform {
    private Platform() {
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}

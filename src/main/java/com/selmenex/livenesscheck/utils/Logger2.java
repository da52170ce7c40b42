/*
 * Debug- and error-level wrappers over android.util.Log that take the caller's tag instead of a
 * fixed one.
 */
package com.selmenex.livenesscheck.utils;

import android.util.Log;

import com.selmenex.livenesscheck.config.SdkConfig;

/**
 * The licence check's log, written only when SdkConfig.DEBUG_ENABLED.
 */
public class Logger2 {
    public static void debug(String tag, String message) {
        if (SdkConfig.DEBUG_ENABLED) Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        if (SdkConfig.DEBUG_ENABLED) Log.e(tag, message);
    }
}

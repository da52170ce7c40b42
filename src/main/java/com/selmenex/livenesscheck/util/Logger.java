/*
 * Two static wrappers over android.util.Log: e() logs at error level with the fixed LivenessSDK
 * tag, log() at debug level with a tag the caller gives.
 */
package com.selmenex.livenesscheck.util;

import android.util.Log;

import com.selmenex.livenesscheck.config.SdkConfig;

/**
 * The engine's log, written only when SdkConfig.DEBUG_ENABLED.
 */
public class Logger {
    private static final String TAG = "LivenessSDK";

    public static void e(String message) {
        if (SdkConfig.DEBUG_ENABLED) Log.e(TAG, message);
    }

    public static void log(String tag, String message) {
        if (SdkConfig.DEBUG_ENABLED) Log.d(tag, message);
    }
}

/*
 * Logs errors under LivenessSDK unconditionally; null prints as "null".
 */
package com.selmenex.livenesscheck.util;

import android.util.Log;

public class LogUtils {
    public static void error(String message) {
        Log.e("LivenessSDK", String.valueOf(message));
    }
}

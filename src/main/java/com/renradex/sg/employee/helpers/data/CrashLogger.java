package com.renradex.sg.employee.helpers.data;

import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys attached to crash reports (the screen a crash happened on, ...).
 */
public class CrashLogger {
    private static final Map<String, String> values = new HashMap<>();

    public static void setString(String key, String value) {
        values.put(key, value);
        Logger.d(key + "=" + value);
    }
}

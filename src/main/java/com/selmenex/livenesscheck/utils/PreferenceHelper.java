package com.selmenex.livenesscheck.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file, where the licence check keeps its values.
 */
public class PreferenceHelper {
    private static final String FILE = "liveness_sdk";
    private final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The stored value, or null. */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}

/*
 * Thin wrappers over one private SharedPreferences file, which is opened by name on every call.
 */
package com.talvirio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes strings in the SDK's own SharedPreferences file.
 */
public class SharedPrefUtils {

    private static final String PREFS_NAME = "talvirio_sdk";

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns defValue when the key is absent.
        return prefs.getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but a getString right after still sees the new
        // value from memory.
        prefs.edit().putString(key, value).apply();
    }
}

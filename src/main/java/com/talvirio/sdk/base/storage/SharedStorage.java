/*
 * Wraps one private SharedPreferences file; each getInstance call builds a new wrapper on the file
 * of that name.
 */
package com.talvirio.sdk.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;

/**
 * A named SharedPreferences file of the SDK.
 */
public class SharedStorage {

    private SharedPreferences preferences;

    private SharedStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SharedStorage getInstance(BaseContext context, String name) {
        return new SharedStorage(context.getContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, returning no result.
        preferences.edit().putString(key, value).apply();
    }

    public static void deleteStorage(String name) {
        // Clears every key of the named file through the default context; the file itself remains.
        ContextProxy.getDefaultContext().getContext()
                .getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
    }
}

package com.telnono.noxmobiunityplugin;

import android.util.Log;

public class PluginUtils {
    /**
     * Logs only while TelnonoSDKUnityPlugin.debug is true; otherwise the message is dropped,
     * though callers still build the string.
     */
    public static void e(String tag, String msg) {
        if (TelnonoSDKUnityPlugin.debug) {
            Log.e(tag, msg);
        }
    }
}

/*
 * Builds a fresh map of the host app's name, package, version name and version code from AppUtils,
 * each value stored as a String.
 */
package com.talvirio.sdk.utils;

import android.content.Context;

import com.talvirio.sdk.common.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * App values sent to the server.
 */
public class AppInfoCollector {

    public static Map<String, String> getAppInfo(Context context) {
        Map<String, String> app = new HashMap<>();
        app.put("appName", AppUtils.getAppName(context));
        app.put("packageName", AppUtils.getPackageName(context));
        app.put("versionName", AppUtils.getVersionName(context));
        // The numeric version code is turned into text with String.valueOf to fit the
        // String-valued map.
        app.put("versionCode", String.valueOf(AppUtils.getVersionCode(context)));
        return app;
    }
}

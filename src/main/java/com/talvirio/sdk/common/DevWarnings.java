package com.talvirio.sdk.common;

import android.util.Log;

import com.talvirio.sdk.setting.SdkSettings;

/**
 * Warns integrators about misuse; it only logs and never stops the flow.
 */
public class DevWarnings {

    public static void warn(String message) {
        // Logged at warn level under the SDK name tag.
        Log.w(SdkSettings.sdkName, message);
    }
}

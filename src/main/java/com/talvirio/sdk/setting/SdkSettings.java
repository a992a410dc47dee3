/*
 * Mutable static defaults for the SDK: a debug switch, two preference key names and the SDK name.
 */
package com.talvirio.sdk.setting;

public class SdkSettings {

    /**
     * Read once when LogUtils loads.
     */
    public static boolean debugMode = false;

    public static String firstRunTimeKey = "first_run_time";

    public static String installerReferrerKey = "install_referrer";

    public static String sdkName = "TelnoNoSDK";
}

package com.talvirio.sdk.setting.endpoints;

/**
 * The SDK server's endpoints. Each keeps the "POST:" prefix that HttpClient.send needs; they are
 * settings, so an app or a test may point them at another server.
 */
public class AdSettings {

    /**
     * These are plain non-final statics: code that reads a field after it is reassigned sees the
     * new value.
     */
    public static String configUrl = "POST:http://ssp.sdk.example/ssp/ws/sdk/ad/config/info";

    public static String ACTION_LOG_URL = "POST:http://ssp.sdk.example/ssp/ws/sdk/mediation/action/log/v1_3";

    public static String VIDEO_AD_URL = "POST:http://ssp.sdk.example/ssp/ws/sdk/ad/video";

    public static String NATIVE_SERVICE = "POST:http://ssp.sdk.example/ssp/ws/sdk/ad/native";

    public static String CALLBACK_URL = "POST:http://ssp.sdk.example/ssp/ws/sdk/ad/callback";
}

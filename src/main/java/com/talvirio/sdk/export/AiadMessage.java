/*
 * Maps an SDK result code to a fixed English message through a single switch; the context argument
 * may be null.
 */
package com.talvirio.sdk.export;

import android.content.Context;

/**
 * Fixed English text for the SDK's result codes. The context is not read.
 */
public class AiadMessage {

    public static String getMsg(Context context, int code) {
        switch (code) {
            case 0:
                return "Success";
            case 1003:
                return "The SDK is not initialized";
            case 1004:
                return "The SDK is initializing";
            case 1005:
                return "The SDK must be initialized on the main thread";
            case 2001:
                return "Unknown placement";
            case 2002:
                return "Ad or placement info error";
            case 2003:
                return "The ad link leads to an error page";
            case 2007:
                return "The placement has no supported ad unit";
            case 2008:
                return "No ad available";
            case 2009:
                return "The placement is not available now (frequency cap reached)";
            case 2022:
                return "Failed to open the ad link";
            // Every other code gets the generic text, including AdResult's 2031 and 2032 and any
            // negative value; for example, getMsg(null, 2031) returns "Unknown error".
            default:
                return "Unknown error";
        }
    }
}

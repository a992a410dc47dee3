// A stand-in for the AppLovin SDK 9.x (with MAX), which can't be had here: only what the SDK's code calls.
package com.applovin;

import android.os.Handler;
import android.os.Looper;

import com.applovin.nativeAds.AppLovinNativeAd;

/** What a test can steer or read; the stand-in's own calls run on the main looper. */
public final class StubHooks {

    /** 0: loads succeed. Any other code is read and cleared by the next load, which fails with it. */
    public static int nextLoadError;

    /** The native ad that the native ad service answered last. */
    public static AppLovinNativeAd lastNativeAd;

    /** The code the next load fails with (0: none), cleared. */
    public static int takeLoadError() {
        int code = nextLoadError;
        nextLoadError = 0;
        return code;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

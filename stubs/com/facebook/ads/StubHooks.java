// Test hooks of the stand-in for Facebook Audience Network 5.x, which can't be had here; the real
// SDK has no such class.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public final class StubHooks {

    /** 0: the next load succeeds; any other value makes the next load fail with it, and is cleared. */
    public static int nextLoadError;

    /** The listener that an ad was given last, for a test to fire a click. */
    public static AdListener lastListener;

    private StubHooks() {
    }

    /** Answers a load on the main looper: runs loaded and then onAdLoaded, or onError. */
    static void load(Ad ad, AdListener listener, Runnable loaded) {
        int error = nextLoadError;
        nextLoadError = 0;
        post(() -> {
            if (error != 0) {
                listener.onError(ad, new AdError(error, "stand-in load error " + error));
            } else {
                loaded.run();
                listener.onAdLoaded(ad);
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

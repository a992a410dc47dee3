// A stand-in for Google Mobile Ads, which can't be had here: the tests' hook into the stand-ins,
// and the main-looper answer that every stand-in load and show gives.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.IntConsumer;

public final class StubHooks {

    private static int nextLoadError;

    private StubHooks() {
    }

    /** The next load of any Google stand-in fails with this code; 0 lets it succeed. */
    public static void failNextLoad(int code) {
        nextLoadError = code;
    }

    /** Answers a load on the main looper: the failure set by failNextLoad, once, or success. */
    public static void answerLoad(Runnable loaded, IntConsumer failed) {
        int code = nextLoadError;
        nextLoadError = 0;
        post(() -> {
            if (code != 0) {
                failed.accept(code);
            } else {
                loaded.run();
            }
        });
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

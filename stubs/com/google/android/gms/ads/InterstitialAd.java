// A stand-in for Google Mobile Ads, which can't be had here: an interstitial. A load answers on
// the main looper; a show opens and closes the ad, and it can be shown once.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        StubHooks.answerLoad(() -> {
            loaded = true;
            adListener.onAdLoaded();
        }, code -> adListener.onAdFailedToLoad(code));
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows even when not loaded; the real interstitial does nothing then.
     */
    public void show() {
        loaded = false;
        StubHooks.post(() -> {
            adListener.onAdOpened();
            adListener.onAdClosed();
        });
    }
}

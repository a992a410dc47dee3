// A stand-in for the AppLovin SDK 9.x (with MAX), which can't be had here: only what the SDK's code calls.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.StubHooks;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {

    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        int error = StubHooks.takeLoadError();
        StubHooks.post(() -> {
            if (error != 0) {
                listener.onAdLoadFailed(adUnitId, error);
                return;
            }
            ad = new MaxAd() {
            };
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    /** Displays the loaded ad, then closes it; it is then used up. */
    public void showAd() {
        MaxAd shown = ad;
        ad = null;
        StubHooks.post(() -> {
            listener.onAdDisplayed(shown);
            listener.onAdHidden(shown);
        });
    }
}

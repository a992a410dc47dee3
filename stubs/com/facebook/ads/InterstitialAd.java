// A stand-in for Facebook Audience Network 5.x (com.facebook.ads), which can't be had here.
package com.facebook.ads;

import android.content.Context;

/** Loads with no network; show() displays the ad, logs the impression and dismisses it. */
public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
        StubHooks.lastListener = listener;
    }

    public void loadAd() {
        StubHooks.load(this, listener, () -> loaded = true);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        StubHooks.post(() -> listener.onInterstitialDisplayed(this));
        StubHooks.post(() -> listener.onLoggingImpression(this));
        // Dismissed straight away here, while Audience Network waits for the user to close the ad.
        StubHooks.post(() -> listener.onInterstitialDismissed(this));
        return true;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}

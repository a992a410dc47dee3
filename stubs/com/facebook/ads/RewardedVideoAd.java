// A stand-in for Facebook Audience Network 5.x (com.facebook.ads), which can't be had here.
package com.facebook.ads;

import android.content.Context;

/** Loads with no network; show() logs the impression, completes the video and closes it. */
public class RewardedVideoAd implements Ad {

    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
        StubHooks.lastListener = listener;
    }

    public void loadAd() {
        StubHooks.load(this, listener, () -> loaded = true);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Opens no screen, while the real SDK plays the video in its own activity.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        StubHooks.post(() -> listener.onLoggingImpression(this));
        StubHooks.post(listener::onRewardedVideoCompleted);
        StubHooks.post(listener::onRewardedVideoClosed);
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

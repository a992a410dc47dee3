/*
 * Config callback for an interstitial fetch. On success it asks the mediation AdCacheManager to
 * load the interstitial for the placement, and on a config failure it reports -1 to the listener.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.crazycache.config.ConfigCallback;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

class InterstitialFetchCallback implements ConfigCallback {
    InterstitialFetchCallback(TelnonoAdFetcher telnonoAdFetcher, String placementId, OnAdCacheStartListener onAdCacheStartListener) {
        fetcher = telnonoAdFetcher;
        this.placementId = placementId;
        listener = onAdCacheStartListener;
    }
    final TelnonoAdFetcher fetcher;
    final String placementId;
    final  OnAdCacheStartListener listener;

    @Override
    public void onSuccess() {
        // Unlike the banner and native callbacks, this one passes no ad size or native type, only
        // the placement id and the listener.
        com.talvirio.sdk.mediation.AdCacheManager.getInstance().loadInterstitialAd(placementId, listener);
    }

    @Override
    public void onFailure() {
        if (listener != null) {
            listener.startFailed(-1, "get config file error");
        }
    }
}

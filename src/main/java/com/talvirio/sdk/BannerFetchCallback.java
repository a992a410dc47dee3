/*
 * Config callback for a banner fetch. When ConfigCache reports success, it asks the mediation
 * AdCacheManager to load the ad with the fetcher's bannerAdSize, the native type captured at fetch
 * time and the caller's listener. On failure it reports -1 to that listener.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.crazycache.config.ConfigCallback;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

class BannerFetchCallback implements ConfigCallback {
    BannerFetchCallback(TelnonoAdFetcher telnonoAdFetcher, String placementId, int nativeType, OnAdCacheStartListener onAdCacheStartListener) {
        fetcher = telnonoAdFetcher;
        this.placementId = placementId;
        this.nativeType = nativeType;
        listener = onAdCacheStartListener;
    }
    final TelnonoAdFetcher fetcher;
    final String placementId;
    final int nativeType;
    final OnAdCacheStartListener listener;

    @Override
    public void onSuccess() {
        // bannerAdSize is read from the fetcher now, when the config arrives, so a bannerSize call
        // made after the fetch started changes the size used here.
        com.talvirio.sdk.mediation.AdCacheManager.getInstance().loadNoxAd(fetcher.bannerAdSize, placementId, nativeType, listener);
    }

    @Override
    public void onFailure() {
        if (listener != null) {
            listener.startFailed(-1, "get config file error");
        }
    }
}

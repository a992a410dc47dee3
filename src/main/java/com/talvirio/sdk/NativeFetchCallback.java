/*
 * Config callback for a native fetch. On success it loads a native ad with the type captured when
 * the fetch started and the fetcher's nativeAdSize, and on a config failure it reports -1 to the
 * listener.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.crazycache.config.ConfigCallback;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

class NativeFetchCallback  implements ConfigCallback {
    NativeFetchCallback(TelnonoAdFetcher telnonoAdFetcher, int nativeType, String placementId, OnAdCacheStartListener onAdCacheStartListener) {
        fetcher = telnonoAdFetcher;
        this.nativeType = nativeType;
        this.placementId = placementId;
        listener = onAdCacheStartListener;
    }
    final TelnonoAdFetcher fetcher;
    final int nativeType;
    final String placementId;
    final  OnAdCacheStartListener listener;
    @Override
    public void onSuccess() {
        // nativeType was fixed when this callback was built, but nativeAdSize is read from the
        // fetcher only now, so resizing the fetcher before the config arrives changes the size
        // used.
        com.talvirio.sdk.mediation.AdCacheManager.getInstance().loadNativeAd(nativeType, fetcher.nativeAdSize, placementId, listener);
    }

    @Override
    public void onFailure() {
        if (listener != null) {
            listener.startFailed(-1, "get config file error");
        }
    }
}

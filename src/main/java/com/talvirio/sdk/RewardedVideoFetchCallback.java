/*
 * Config callback for a rewarded video fetch. On success it asks the mediation AdCacheManager to
 * load the video for the placement, and on a config failure it reports -1 to the listener.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.crazycache.config.ConfigCallback;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

class RewardedVideoFetchCallback  implements ConfigCallback {
    RewardedVideoFetchCallback(TelnonoAdFetcher telnonoAdFetcher, String placementId, OnAdCacheStartListener onAdCacheStartListener) {
        fetcher = telnonoAdFetcher;
        this.placementId = placementId;
        listener = onAdCacheStartListener;
    }
    final TelnonoAdFetcher fetcher;
    final String placementId;
    final  OnAdCacheStartListener listener;
    @Override
    public void onSuccess() {
        // As with interstitials, only the placement id and the listener are passed; no size or
        // native type applies.
        com.talvirio.sdk.mediation.AdCacheManager.getInstance().loadRewardedVideoAd(placementId, listener);
    }

    @Override
    public void onFailure() {
        if (listener != null) {
            listener.startFailed(-1, "get config file error");
        }
    }
}

/*
 * Receives rewarded video availability updates for an AdFetcherAgent and only logs the placement
 * id and flag. It changes no fetcher state and notifies no other listener.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;

class RewardedPlacementAvailableListener implements OnVideoPlacementAvailableListener {
    final AdFetcherAgent fetcher;

    RewardedPlacementAvailableListener(AdFetcherAgent fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onVideoPlacementAvailableListener(String placementId, boolean isAvailable) {
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "rewarded onVideoPlacementAvailableListener---placementId:" + placementId + "---isAvailable:" + isAvailable);
    }
}

/*
 * Receives video placement availability updates for an AdFetcherAgent and only logs the placement
 * id and flag under a "video" prefix. No state changes and no further callbacks follow.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;

class VideoPlacementAvailableListener implements OnVideoPlacementAvailableListener {
    final AdFetcherAgent fetcher;

    VideoPlacementAvailableListener(AdFetcherAgent fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onVideoPlacementAvailableListener(String placementId, boolean isAvailable) {
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "video onVideoPlacementAvailableListener---placementId:" + placementId + "---isAvailable:" + isAvailable);
    }
}

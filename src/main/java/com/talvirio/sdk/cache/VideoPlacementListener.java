/*
 * Receives placement availability changes from rewarded video adapters after init and only logs
 * the placement id and flag.
 */
package com.talvirio.sdk.cache;

import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;

class VideoPlacementListener implements OnVideoPlacementAvailableListener {
    final RewardedVideoCacheExecutor executor;

    VideoPlacementListener(RewardedVideoCacheExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void onVideoPlacementAvailableListener(String placementId, boolean isAvailable) {
        LogUtils.logErrorChunked("RewardedVideoCacheExecutor", "rewarded onVideoPlacementAvailableListener---placementId:" + placementId + "---isAvailable:" + isAvailable);
    }
}

/*
 * Logs rewarded video availability reports for a placement; loadRewardedVideo passes it to
 * adapter.init, and it changes no request state.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;

class VideoAvailabilityListener implements OnVideoPlacementAvailableListener {
    final AdRequestExecutor requestExecutor;

    VideoAvailabilityListener(AdRequestExecutor loader) {
        this.requestExecutor = loader;
    }

    @Override
    public void onVideoPlacementAvailableListener(String placementId, boolean isAvailable) {
        LogUtils.logErrorChunked("[AdRequestExecutor]", "rewarded onVideoPlacementAvailableListener---" +
                "placementId:" + placementId + "---isAvailable:" + isAvailable);
    }
}

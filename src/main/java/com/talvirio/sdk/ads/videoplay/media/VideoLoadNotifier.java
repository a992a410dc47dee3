/*
 * Reports the result of a load started by loadRewardedAd. A failure reaches only the caller's
 * listener. A success reaches the caller's listener and then marks the ad's placement available on
 * the controller's placement listener. Each listener is skipped when it is null.
 */
package com.talvirio.sdk.ads.videoplay.media;

import com.talvirio.sdk.ads.cache.VideoLoadCallback;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.listener.OnVideoLoadListener;
import com.talvirio.sdk.common.LogUtils;

class VideoLoadNotifier implements VideoLoadCallback {
    final VideoAdController controller;
    final OnVideoLoadListener listener;

    VideoLoadNotifier(VideoAdController controller, OnVideoLoadListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    /**
     * Failed to load
     *
     * @param code
     * @param msg
     */
    @Override
    public void loadFailed(int code, String msg) {
        if (null != listener) {
            listener.onLoadFailed(code, msg);
        }
    }

    /**
     * Loaded successfully
     *
     * @param videoAd
     */
    @Override
    public void loadSuccess(VideoAd videoAd) {
        if (null != listener) {
            listener.onLoadSuccess(videoAd);
        }
        //Notify that this placement is now available
        if (null != controller.placementListener) {
            LogUtils.logErrorChunked("NoxVideoController", "fullscreenloadsucces change");
            // The log tag and text match those of the fullscreen notifier, so a log line alone
            // does not show which kind of load succeeded.
            controller.placementListener.onVideoPlacementAvailableListener(videoAd.getPlacementId(), true);
        }
    }
}

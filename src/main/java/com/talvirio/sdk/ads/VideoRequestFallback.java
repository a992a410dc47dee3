/*
 * Handles the result of a video request. A non-null ad clears its load-time entry under adKey and
 * goes to the listener. A null ad or a failure instead passes the same size, placement and
 * listener to context.loadTemplateVideo.
 */
package com.talvirio.sdk.ads;

import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.listener.OnVideoRequestListener;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

class VideoRequestFallback implements OnVideoRequestListener {
    final MainContext context;
    final String adKey;
    final OnVideoRequestListener listener;
    final AdSize size;
    final PlacementEntity placement;

    VideoRequestFallback(MainContext context, String adKey, OnVideoRequestListener listener, AdSize size, PlacementEntity placement) {
        this.context = context;
        this.adKey = adKey;
        this.listener = listener;
        this.size = size;
        this.placement = placement;
    }

    @Override
    public void onRequestSuccess(VideoAd videoAd) {
        LogUtils.logErrorChunked("MainContext", "onNativeLoadSuccess");
        if (videoAd != null) {
            // adLoadTimes is cleared only on a real ad, so the entry stays in place on both
            // fallback paths.
            context.adLoadTimes.remove(adKey);
            if (listener != null) {
                listener.onRequestSuccess(videoAd);
            }
        } else {
            // No ad returned: fall back to the template video
            context.loadTemplateVideo(size, placement, listener);
        }
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMsg) {
        // The error code and message are dropped; the fallback gets the original request's size
        // and placement.
        context.loadTemplateVideo(size, placement, listener);
    }
}

/*
 * Forwards video load success and failure unchanged to a wrapped listener of the same interface,
 * ignoring both when that listener is null.
 */
package com.talvirio.sdk.ads;

import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.listener.OnVideoLoadListener;

class VideoLoadForwarder implements OnVideoLoadListener {
    final MainContext context;
    /**
     * May be null; both callbacks check it before forwarding.
     */
    final OnVideoLoadListener listener;

    VideoLoadForwarder(MainContext context, OnVideoLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onLoadSuccess(VideoAd videoAd) {
        if (listener != null) {
            listener.onLoadSuccess(videoAd);
        }
    }

    @Override
    public void onLoadFailed(int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onLoadFailed(errorCode, errorMsg);
        }
    }
}

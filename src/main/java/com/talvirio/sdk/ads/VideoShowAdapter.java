/*
 * Maps the mediation layer's video show events onto the exported plain video listener, one method
 * each, and skips all of them when the listener is null.
 */
package com.talvirio.sdk.ads;

import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.export.listener.OnVideoShowListener;

class VideoShowAdapter implements OnAdapterVideoShowListener {
    final MainContext context;
    /**
     * May be null; each forwarding callback checks it before use.
     */
    final OnVideoShowListener listener;

    VideoShowAdapter(MainContext context, OnVideoShowListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onVideoStart() {
        if (listener != null) {
            listener.onVideoStart();
        }
    }

    @Override
    public void onVideoPlaying() {
        if (listener != null) {
            listener.onVideoPlaying();
        }
    }

    @Override
    public void onVideoFinish() {
        if (listener != null) {
            listener.onVideoFinish();
        }
    }

    @Override
    public void onVideoClose() {
        if (listener != null) {
            listener.onVideoClose();
        }
    }

    @Override
    public void onVideoError(int errorCode, String errorMsg) {
        // The error code and message are passed on exactly as received.
        if (listener != null) {
            listener.onVideoError(errorCode, errorMsg);
        }
    }

    @Override
    public void onVideoClick() {
        if (listener != null) {
            listener.onVideoClick();
        }
    }

    /**
     * Reward events are not passed on: the amount and placement id are ignored and the listener is
     * not called.
     */
    @Override
    public void onVideoRewarded(String amount, String placementId) {

    }
}

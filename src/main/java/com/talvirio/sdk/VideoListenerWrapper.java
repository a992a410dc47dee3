/*
 * Wraps an app's full-screen video listener for AdSdkImpl.showFullScreenVideo: each callback is
 * passed on when the listener is non-null. Start, click and error are also tracked through
 * FirebaseLog under the placement id given at construction.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.export.listener.OnVideoShowListener;
import com.talvirio.sdk.other.FirebaseLog;

class VideoListenerWrapper implements OnVideoShowListener {
    final AdSdkImpl sdk;
    final OnVideoShowListener listener;
    final String placementId;

    VideoListenerWrapper(AdSdkImpl sdk, OnVideoShowListener listener, String placementId) {
        this.sdk = sdk;
        this.listener = listener;
        this.placementId = placementId;

    }

    @Override
    public void onVideoStart() {
        if (listener != null) {
            listener.onVideoStart();
        }
        // Tracked even without an app listener, so every video start records an impression step.
        FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_ad_impression"
                , placementId);
    }

    @Override
    public void onVideoFinish() {
        if (listener != null) {
            listener.onVideoFinish();
        }
    }

    @Override
    public void onVideoError(int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onVideoError(errorCode, errorMsg);
        }
        // Also tracks the 2001 and 2009 errors that playFullScreenVideo reports before any video
        // is shown.
        FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_request_error"
                , placementId, errorCode, errorMsg);
    }

    @Override
    public void onVideoClick() {
        if (listener != null) {
            listener.onVideoClick();
        }
        FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_ad_click"
                , placementId);
    }

    @Override
    public void onVideoPlaying() {
        if (listener != null) {
            listener.onVideoPlaying();
        }
    }

    @Override
    public void onVideoClose() {
        if (listener != null) {
            listener.onVideoClose();
        }
    }
}

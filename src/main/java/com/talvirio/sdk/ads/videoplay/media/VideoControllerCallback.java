/*
 * Forwards playback events from the show to the controller's showListener, skipping the call when
 * that listener is null. Pause and progress events are not forwarded.
 */
package com.talvirio.sdk.ads.videoplay.media;

import android.graphics.Bitmap;

import com.talvirio.sdk.Telnono;

/**
 * Passes the activity's playback events to the controller's show listener. A finished video
 * grants the reward and marks the close for reporting.
 */
class VideoControllerCallback implements VideoShowListener {

    final VideoAdController controller;

    VideoControllerCallback(VideoAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onVideoError(int errorCode, String errorMsg) {
        if (null != controller.showListener) {
            controller.showListener.onVideoError(errorCode, errorMsg);
        }
    }

    @Override
    public void onVideoStart() {
        // The impression is recorded before the listener hears of the start, and also when no
        // listener is set.
        Telnono.getInstance().adImpression(controller.getVideoAd());
        if (null != controller.showListener) {
            controller.showListener.onVideoStart();
        }
    }

    @Override
    public void onVideoPlaying() {
        if (null != controller.showListener) {
            controller.showListener.onVideoPlaying();
        }
    }

    @Override
    public void onVideoPaused(String errorCode, float currentDuration) {

    }

    @Override
    public void onVideoProgressChanged(float currentDuration, float totalDuration) {

    }

    @Override
    public void onVideoFinished(String errorCode, float currentDuration, Bitmap bitmap) {
        // Both flags are set before the complete event is reported, so a finished video counts as
        // rewarded whatever the listener then does.
        controller.rewardGranted = true;
        controller.closeReported = true;
        controller.reportEvent("complete");
        if (null != controller.showListener) {
            controller.showListener.onVideoFinish();
        }
    }
}

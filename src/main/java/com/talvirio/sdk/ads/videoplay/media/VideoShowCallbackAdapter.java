/*
 * Turns playback events into ad reporting and forwards each one to the activity's own video
 * listener when it is set. Start sends the start tracking event. Progress callbacks send the 25,
 * 50 and 75 percent events once each, using flags kept on the activity. Errors and finishing both
 * end with activity.onPlaybackEnded after forwarding.
 */
package com.talvirio.sdk.ads.videoplay.media;

import android.graphics.Bitmap;

import com.talvirio.sdk.salog.SaLogReporter;

/**
 * Forwards video playback callbacks to the ad activity
 */
class VideoShowCallbackAdapter implements VideoShowListener {

    final AdShowActivity activity;

    VideoShowCallbackAdapter(AdShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoError(int errorCode, String errorMsg) {
        // When the activity has no ad, the error is reported with a null placement id.
        SaLogReporter.getInstance().reportVideoEvent(activity.videoAd == null ? null : activity.videoAd.getPlacementId(), "error");
        if (null != activity.videoListener) {
            activity.videoListener.onVideoError(errorCode, errorMsg);
        }
        activity.onPlaybackEnded();
    }

    @Override
    public void onVideoStart() {
        VideoAdController.getInstance().reportEvent("start");
        if (null != activity.videoListener) {
            activity.videoListener.onVideoStart();
        }
    }

    @Override
    public void onVideoPlaying() {
        activity.videoPaused = false;
        if (null != activity.videoListener) {
            activity.videoListener.onVideoPlaying();
        }
    }

    /**
     * Pause is ignored here; videoPaused is only cleared, in onVideoPlaying.
     */
    @Override
    public void onVideoPaused(String errorCode, float currentDuration) {

    }

    @Override
    public void onVideoProgressChanged(float currentDuration, float totalDuration) {
        // Both values are floats, so this is float division; for example, 7.6 s of 30 s gives
        // about 0.253, which passes the first check. A zero duration gives infinity, which passes
        // all checks, or NaN for 0/0, which passes none.
        double percent = (currentDuration / totalDuration);
        // The checks are independent, so one call can fire several events; a first reading of 0.8
        // sends all three.
        if (percent > 0.25 && (!activity.firstQuartileReported)) {
            VideoAdController.getInstance().reportEvent("firstQuartile");
            SaLogReporter.getInstance().reportVideoEvent(null, "first_quartile");
            activity.firstQuartileReported = true;
        }
        if (percent > 0.5 && (!activity.midpointReported)) {
            VideoAdController.getInstance().reportEvent("midpoint");
            SaLogReporter.getInstance().reportVideoEvent(null, "mid");
            activity.midpointReported = true;
        }
        if (percent > 0.75 && (!activity.thirdQuartileReported)) {
            VideoAdController.getInstance().reportEvent("thirdQuartile");
            SaLogReporter.getInstance().reportVideoEvent(null, "third_quartile");
            activity.thirdQuartileReported = true;
        }
    }

    @Override
    public void onVideoFinished(String errorCode, float currentDuration, Bitmap bitmap) {
        if (null != activity.videoListener) {
            activity.videoListener.onVideoFinished(errorCode, currentDuration, bitmap);
        }
        activity.onPlaybackEnded();
    }
}

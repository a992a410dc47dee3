/*
 * Callbacks for one playback: start, playing, pause with position, progress, finish with a last
 * frame, or error.
 */
package com.talvirio.sdk.ads.videoplay.media;

import android.graphics.Bitmap;

/**
 * Playback events of VideoPlayView, passed on through AdShowActivity to VideoAdController.
 */
public interface VideoShowListener {

    void onVideoError(int errorCode, String errorMsg);

    void onVideoStart();

    void onVideoPlaying();

    void onVideoPaused(String errorCode, float currentDuration);

    void onVideoProgressChanged(float currentDuration, float totalDuration);

    /**
     * currentDuration is the player's duration in milliseconds.
     */
    void onVideoFinished(String errorCode, float currentDuration, Bitmap bitmap);
}

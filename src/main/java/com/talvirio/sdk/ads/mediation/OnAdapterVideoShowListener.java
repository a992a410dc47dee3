/*
 * Video show events from an adapter; InterstitialContext maps start, close, error and click and
 * ignores the rest.
 */
package com.talvirio.sdk.ads.mediation;

public interface OnAdapterVideoShowListener {

    void onVideoStart();

    void onVideoPlaying();

    void onVideoFinish();

    void onVideoClose();

    void onVideoError(int code, String message);

    void onVideoClick();

    void onVideoRewarded(String amount, String placementId);
}

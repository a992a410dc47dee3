package com.talvirio.sdk.ads.listener;

/**
 * Internal show callbacks; not the export interface of the same name.
 */
public interface OnInterstitialShowListener {

    /**
     * InterstitialContext calls this when the video starts playing.
     */
    void onInterstitialImpression();

    void onInterstitialClick();

    void onInterstitialClose();

    void onInterstitialError(int code, String message);
}

package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.export.entity.AiadInterstitial;

/**
 * Export-side load listener, used by the Unity plug-in; not ads.listener.OnInterstitialLoadListener.
 */
public interface OnInterstitialLoadListener {

    /**
     * Success hands over the loaded AiadInterstitial, and failure passes a code and message.
     */
    void onInterstitialLoadSuccess(AiadInterstitial ad);

    void onInterstitialLoadFailed(int errorCode, String errorMsg);
}

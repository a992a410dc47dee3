/*
 * Reports an interstitial load as the ready InterstitialAd or a failure code and message.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.InterstitialAd;

public interface OnInterstitialLoadListener {

    void onInterstitialLoadSuccess(InterstitialAd ad);

    void onInterstitialLoadFailed(int code, String message);
}

/*
 * Banner callbacks: the loaded ad or an error code and message, then clicks and impressions.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.BannerAd;

public interface OnBannerAdListener {

    void onAdLoaded(BannerAd ad);

    void onAdError(int errorCode, String errorMsg);

    void onAdClick();

    void onAdImpression();
}

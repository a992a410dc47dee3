/*
 * App-facing banner callbacks: the load result or an error, then impressions and clicks.
 */
package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.export.entity.AiadBanner;

public interface AdBannerListener {

    void onAdLoaded(AiadBanner ad);

    void onAdError(int errorCode, String errorMsg);

    void onAdImpression();

    void onAdClick();
}

/*
 * Adapts banner show events to the owner AdFetcherAgent's bannerListener, turning each click,
 * error and impression into that listener's onAd* call.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.export.listener.OnBannerShowListener;

class BannerShowForwarder implements OnBannerShowListener {
    BannerShowForwarder(AdFetcherAgent adFetcherAgent) {
        owner = adFetcherAgent;
    }
    final AdFetcherAgent owner;
    @Override
    public void onBannerClick() {
        // bannerListener is read on every event, so replacing it on the owner takes effect at
        // once, and a null listener drops the event.
        if (owner.bannerListener != null) {
            owner.bannerListener.onAdClick();
        }
    }

    @Override
    public void onBannerError(int errorCode, String errorMsg) {
        if (owner.bannerListener != null) {
            owner.bannerListener.onAdError(errorCode, errorMsg);
        }
    }

    @Override
    public void onBannerImpression() {
        if (owner.bannerListener != null) {
            owner.bannerListener.onAdImpression();
        }
    }
}

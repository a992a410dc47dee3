// A stand-in for the AppLovin SDK 9.x (with MAX), which can't be had here: only what the SDK's code calls.
package com.applovin.nativeAds;

public interface AppLovinNativeAdService {
    /** Answers a list of one native ad, or the forced failure. */
    void loadNextAd(AppLovinNativeAdLoadListener listener);
}

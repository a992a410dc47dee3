// A stand-in for the AppLovin SDK 9.x (with MAX), which can't be had here: only what the SDK's code calls.
package com.applovin.adview;

import android.content.Context;

import com.applovin.StubHooks;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener displayListener;

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            // The click listener is dropped here, so no click ever reaches it, unlike AppLovin,
            // which reports taps on the shown ad.
            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
            }

            @Override
            public void showAndRender(AppLovinAd ad) {
                StubHooks.post(() -> {
                    if (displayListener != null) {
                        displayListener.adDisplayed(ad);
                        displayListener.adHidden(ad);
                    }
                });
            }
        };
    }
}

// A stand-in for the AppLovin SDK 9.x (with MAX), which can't be had here: only what the SDK's code calls.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.applovin.StubHooks;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

/** A MAX banner: a plain colour once loaded; displayed when it is attached to a window. */
public class MaxAdView extends RelativeLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAd ad;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        int error = StubHooks.takeLoadError();
        StubHooks.post(() -> {
            if (error != 0) {
                listener.onAdLoadFailed(adUnitId, error);
                return;
            }
            ad = new MaxAd() {
            };
            setBackgroundColor(Color.rgb(30, 136, 229));
            listener.onAdLoaded(ad);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StubHooks.post(() -> {
            if (ad != null && isAttachedToWindow()) {
                listener.onAdDisplayed(ad);
            }
        });
    }

    public void destroy() {
        ad = null;
    }
}

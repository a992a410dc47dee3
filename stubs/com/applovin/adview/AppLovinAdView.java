// A stand-in for the AppLovin SDK 9.x (with MAX), which can't be had here: only what the SDK's code calls.
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.applovin.StubHooks;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

/**
 * A banner: a plain colour once an ad is received; displayed when it is attached to a window, and a
 * tap on it is a click.
 */
public class AppLovinAdView extends RelativeLayout {

    private static long loads;

    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAd ad;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        setOnClickListener(v -> {
            if (ad != null) {
                listener.adClicked(ad);
            }
        });
    }

    /**
     * AppLovin fetches an ad over the network, but this stub answers straight away on the main
     * looper.
     */
    public void loadNextAd() {
        int error = StubHooks.takeLoadError();
        long id = ++loads;
        StubHooks.post(() -> {
            if (error != 0) {
                loadListener.failedToReceiveAd(error);
                return;
            }
            ad = () -> id;
            setBackgroundColor(Color.rgb(30, 136, 229));
            loadListener.adReceived(ad);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StubHooks.post(this::displayIfShown);
    }

    private void displayIfShown() {
        if (ad != null && displayListener != null && isAttachedToWindow()) {
            displayListener.adDisplayed(ad);
        }
    }

    public void destroy() {
        ad = null;
    }
}

// A stand-in for Google Mobile Ads, which can't be had here: an Ad Manager banner view, which
// shows a stand-in AdView of the first size asked for.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PublisherAdView extends android.widget.FrameLayout {

    private final AdView adView;

    public PublisherAdView(Context context) {
        super(context);
        adView = new AdView(context);
        addView(adView);
    }

    public void setAdUnitId(String adUnitId) {
        adView.setAdUnitId(adUnitId);
    }

    public String getAdUnitId() {
        return adView.getAdUnitId();
    }

    public void setAdSizes(AdSize... adSizes) {
        adView.setAdSize(adSizes[0]);
    }

    public void setAdListener(AdListener adListener) {
        adView.setAdListener(adListener);
    }

    public void loadAd(PublisherAdRequest request) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void destroy() {
        adView.destroy();
    }
}

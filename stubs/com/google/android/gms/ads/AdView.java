// A stand-in for Google Mobile Ads, which can't be had here: a banner view. A load answers on the
// main looper; the banner is a solid colour made from the unit id, of the size asked for, and a tap
// on it is a click that leaves the app.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends android.widget.FrameLayout {

    private String adUnitId;
    /**
     * Starts as SMART_BANNER and can be set again; the real AdView needs the size set once before
     * loadAd, and throws otherwise.
     */
    private AdSize adSize = AdSize.SMART_BANNER;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdClicked();
                adListener.onAdLeftApplication();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        StubHooks.answerLoad(() -> {
            float density = getResources().getDisplayMetrics().density;
            setMinimumWidth((int) (Math.max(adSize.width, 0) * density));
            setMinimumHeight((int) ((adSize.height > 0 ? adSize.height : 50) * density));
            setBackgroundColor(0xFF000000 | adUnitId.hashCode());
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }, code -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(code);
            }
        });
    }

    public void destroy() {
        adListener = null;
    }
}

// A stand-in for Google Mobile Ads, which can't be had here: the view that holds a native ad's
// asset views. setNativeAd shows the ad's image in the media view and reports the impression; a tap
// on an asset view is a click that leaves the app.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.StubHooks;

public class UnifiedNativeAdView extends FrameLayout {

    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private MediaView mediaView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setImageView(View view) {
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        if (mediaView != null) {
            mediaView.setBackground(ad.getImages().get(0).getDrawable());
        }
        // Reports an impression at every call, whether or not the view is shown; the real view
        // records one per ad once it is on screen.
        StubHooks.post(ad.adListener::onAdImpression);
        for (View view : new View[]{headlineView, bodyView, callToActionView, iconView, mediaView}) {
            if (view != null) {
                view.setOnClickListener(v -> {
                    ad.adListener.onAdClicked();
                    ad.adListener.onAdLeftApplication();
                });
            }
        }
    }
}

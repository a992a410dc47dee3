// A stand-in for Google Mobile Ads, which can't be had here: a native ad made from its unit id.
// Headline and body are the unit id; icon and image are solid colours made from it; it has no
// call to action, rating, AdChoices or video.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public abstract class UnifiedNativeAd {

    private final String adUnitId;
    /** The loader's listener; UnifiedNativeAdView reports the impression to it. */
    final AdListener adListener;

    protected UnifiedNativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return adUnitId;
    }

    public String getBody() {
        return adUnitId;
    }

    public String getCallToAction() {
        return null;
    }

    public NativeAd.Image getIcon() {
        return image(0xFF000000 | adUnitId.hashCode());
    }

    public List<NativeAd.Image> getImages() {
        return Collections.singletonList(image(0xFF000000 | ~adUnitId.hashCode()));
    }

    public Double getStarRating() {
        return null;
    }

    public NativeAd.AdChoicesInfo getAdChoicesInfo() {
        return null;
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    /**
     * Does nothing, while the real destroy frees the ad's resources.
     */
    public void destroy() {
    }

    private static NativeAd.Image image(int colour) {
        Drawable drawable = new ColorDrawable(colour);
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return drawable;
            }
        };
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}

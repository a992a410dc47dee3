// A stand-in for Facebook Audience Network 5.x (com.facebook.ads), which can't be had here.
package com.facebook.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * A native ad whose texts come from its placement id (it has no call to action). Registering views
 * makes them report clicks and logs the impression once; the icon shows a plain colour.
 */
public abstract class NativeAdBase implements Ad {

    /** Only a return type here. */
    public static class Image {
    }

    private final String placementId;
    private NativeAdListener listener;
    private boolean destroyed;
    private boolean impressionLogged;

    NativeAdBase(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
        StubHooks.lastListener = listener;
    }

    /**
     * Never calls onMediaDownloaded, which the real SDK calls once the ad's media has downloaded;
     * the load also needs no network here.
     */
    public void loadAd() {
        StubHooks.load(this, listener, () -> { });
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public String getAdBodyText() {
        return "Body of " + placementId;
    }

    public String getAdHeadline() {
        return "Headline of " + placementId;
    }

    public String getAdvertiserName() {
        return "Advertiser of " + placementId;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdChoicesImageUrl() {
        return null;
    }

    public String getAdChoicesText() {
        return null;
    }

    public Image getAdChoicesIcon() {
        return null;
    }

    public String getAdChoicesLinkUrl() {
        return null;
    }

    public String getAdLinkDescription() {
        return null;
    }

    void register(ImageView icon, List<View> clickableViews) {
        if (icon != null) {
            icon.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        }
        for (View view : clickableViews) {
            view.setOnClickListener(v -> listener.onAdClicked(this));
        }
        if (!impressionLogged) {
            impressionLogged = true;
            StubHooks.post(() -> listener.onLoggingImpression(this));
        }
    }
}

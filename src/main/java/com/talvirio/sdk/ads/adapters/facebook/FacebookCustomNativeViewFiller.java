/*
 * Fills a developer-built CustomNoxNativeView with an Audience Network native ad: the texts go
 * into the developer's views, a new MediaView goes into the media container, and the whole custom
 * view is then registered with the ad.
 */
package com.talvirio.sdk.ads.adapters.facebook;

import android.text.TextUtils;
import android.widget.FrameLayout;

import com.talvirio.sdk.R;
import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.Arrays;

/**
 * Template -1: fills the developer's own layout with an Audience Network native ad. Clicks and
 * impressions reach the listener through the adapter's NativeAdListener.
 */
public class FacebookCustomNativeViewFiller {

    public static void fillFacebookNative(CustomNoxNativeView view, com.talvirio.sdk.ads.entity.NativeAd nativeAd,
                                          NativeAd ad, OnNativeShowListener listener) {
        // Registration comes before the null check, so the listener stays registered even when no
        // ad arrived.
        Telnono.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), listener);
        if (ad == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad source error");
            }
            return;
        }
        // Nothing here is caught, so an exception from these calls reaches the caller instead of
        // onTemplateError.
        view.getTitleView().setText(ad.getAdvertiserName());
        view.getDescView().setText(ad.getAdBodyText());
        if (ad.hasCallToAction() && !TextUtils.isEmpty(ad.getAdCallToAction())) {
            view.getCallToActionView().setText(ad.getAdCallToAction());
        } else {
            view.getCallToActionView().setText(R.string.native_install_text_default);
        }
        MediaView mediaView = new MediaView(view.getContext());
        // The media container is emptied first, so repeated fills keep a single MediaView.
        view.getMediaView().removeAllViews();
        view.getMediaView().addView(mediaView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The custom view is the registered container; the icon view is passed as the ad's icon
        // slot, and the title, button and icon are the clickable views.
        ad.registerViewForInteraction(view, mediaView, view.getIconView(),
                Arrays.asList(view.getTitleView(), view.getCallToActionView(), view.getIconView()));
    }
}

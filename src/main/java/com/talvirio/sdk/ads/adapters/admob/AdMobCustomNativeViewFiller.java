/*
 * Binds an AdMob unified native ad into a developer-built CustomNoxNativeView: the view's children
 * move under a new UnifiedNativeAdView, the developer's title, description, button and icon views
 * are mapped to the ad's assets, and a new MediaView goes into the developer's media container.
 * The listener is registered with Telnono for the placement first, and failures are reported
 * through onTemplateError.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvirio.sdk.R;
import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Binds an AdMob native ad into the developer's own layout (template -1). Clicks and impressions
 * then come through the adapter's AdLoader listener.
 */
public class AdMobCustomNativeViewFiller {

    public static void fillAdmobNative(CustomNoxNativeView view, NativeAd nativeAd, UnifiedNativeAd ad,
                                       OnNativeShowListener listener) {
        Telnono.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), listener);
        // A null ad gives a single 'ad source error' callback and leaves the custom view
        // untouched.
        if (ad == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad source error");
            }
            return;
        }
        // Any exception here, such as a null asset view from the custom view, becomes one 'ad
        // inflate error' callback.
        try {
            // AdMob tracks only the views inside its ad view, so the layout moves into one.
            UnifiedNativeAdView adView = new UnifiedNativeAdView(view.getContext());
            // Always taking index 0 drains the children in their original order; each child is
            // detached first, since addView throws for a view that still has a parent.
            while (view.getChildCount() > 0) {
                View child = view.getChildAt(0);
                view.removeViewAt(0);
                adView.addView(child);
            }
            // After the move the ad view is the custom view's only child and fills it.
            view.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // The mapped views are now descendants of adView thanks to the move above.
            adView.setHeadlineView(view.getTitleView());
            adView.setBodyView(view.getDescView());
            adView.setCallToActionView(view.getCallToActionView());
            adView.setIconView(view.getIconView());
            if (!TextUtils.isEmpty(ad.getHeadline())) {
                view.getTitleView().setText(ad.getHeadline());
            }
            if (!TextUtils.isEmpty(ad.getBody())) {
                view.getDescView().setText(ad.getBody());
            }
            // Without a call-to-action text from the ad, the button shows the default install
            // string.
            if (!TextUtils.isEmpty(ad.getCallToAction())) {
                view.getCallToActionView().setText(ad.getCallToAction());
            } else {
                view.getCallToActionView().setText(view.getResources().getString(R.string.native_install_text_default));
            }
            if (ad.getIcon() != null && ad.getIcon().getDrawable() != null) {
                view.getIconView().setImageDrawable(ad.getIcon().getDrawable());
                view.getIconView().setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space, so the rest of the layout does not shift.
                view.getIconView().setVisibility(View.INVISIBLE);
            }

            MediaView mediaView = new MediaView(view.getContext());
            // The media container is emptied before each fill, so repeated fills hold one
            // MediaView, not several.
            view.getMediaView().removeAllViews();
            view.getMediaView().addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            adView.setMediaView(mediaView);
            // The ad is bound last, after every asset view and the media view are set.
            adView.setNativeAd(ad);
        } catch (Exception e) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }
}

/*
 * Shared rendering for the Audience Network layout templates: show inflates the given layout,
 * whose root must be a NativeAdLayout, writes the advertiser name, body and call to action,
 * applies optional styling, adds an AdOptionsView and registers the layout with the ad before
 * replacing the template view's children. NativeAd and NativeBannerAd both arrive as NativeAdBase,
 * and the branch at registration picks the matching call. The listener is registered with Telnono
 * at the start and receives every error.
 */
package com.talvirio.sdk.ads.adapters.facebook;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.talvirio.sdk.R;
import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.export.listener.OnNativeShowListener;

import java.util.Arrays;

/**
 * The show of the layout templates (4 to 8) for Audience Network native ads: each template view
 * inflates its ad_facebook_* layout into itself and binds the network ad to it. A NativeBannerAd
 * has no media.
 */
final class FacebookTemplate {

    /**
     * Only the static show is used; the class is never instantiated.
     */
    private FacebookTemplate() {
    }

    /**
     * The colours and the drawable are those of BaseNativeView; zero keeps the layout's own, and
     * a drawable wins over the colour. Clicks and impressions reach the listener through the
     * adapter's NativeAdListener.
     */
    static void show(FrameLayout templateView, int layoutId, NativeAd noxNativeAd, NativeAdBase facebookAd,
                     OnNativeShowListener stateListener, int backgroundDrawable, int backgroundColor,
                     int callToActionBgColor, int callToActionTextColor) {
        // Registration comes before the null check, so even a missing ad leaves the listener
        // registered for this placement.
        Telnono.getInstance().registerTemplateNativeStateListener(noxNativeAd.getPlacementId(), stateListener);
        // The template view is passed only for layout params; the cast runs outside the try and
        // needs the layout's root to be a NativeAdLayout.
        NativeAdLayout adView = (NativeAdLayout) LayoutInflater.from(templateView.getContext())
                .inflate(layoutId, templateView, false);
        // A null ad gives one 'ad source error' callback and leaves the template view unchanged.
        if (facebookAd == null) {
            if (stateListener != null) {
                stateListener.onTemplateError(-1, "ad source error");
            }
            return;
        }
        try {
            TextView headline = adView.findViewById(R.id.ad_facebook_headline);
            TextView body = adView.findViewById(R.id.ad_facebook_body);
            TextView callToAction = adView.findViewById(R.id.ad_facebook_call_to_action);
            ImageView icon = adView.findViewById(R.id.ad_facebook_icon);
            // The headline view receives the advertiser name, not a headline.
            headline.setText(facebookAd.getAdvertiserName());
            body.setText(facebookAd.getAdBodyText());
            // The call to action falls back to the default install text.
            if (facebookAd.hasCallToAction() && !TextUtils.isEmpty(facebookAd.getAdCallToAction())) {
                callToAction.setText(facebookAd.getAdCallToAction());
            } else {
                callToAction.setText(R.string.native_install_text_default);
            }
            // Example: drawable 0 and colour 0xFFFFFFFF give a white root; with both at 0 the root
            // keeps its layout background.
            if (backgroundDrawable != 0) {
                adView.findViewById(R.id.ad_facebook_root).setBackgroundResource(backgroundDrawable);
            } else if (backgroundColor != 0) {
                adView.findViewById(R.id.ad_facebook_root).setBackgroundColor(backgroundColor);
            }
            if (callToActionBgColor != 0) {
                // The radius of 30 is in pixels, so the button's rounding looks smaller on denser
                // screens.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(callToActionBgColor);
                drawable.setCornerRadius(30);
                callToAction.setBackground(drawable);
            }
            if (callToActionTextColor != 0) {
                callToAction.setTextColor(callToActionTextColor);
            }
            // Each layout must hold this container; every call adds one new AdOptionsView into a
            // freshly inflated layout.
            LinearLayout adChoices = adView.findViewById(R.id.ad_facebook_ad_choices);
            adChoices.addView(new AdOptionsView(templateView.getContext(), facebookAd, adView));
            // A banner ad has no media, so only the headline and button are clickable; any other
            // subtype fails the cast below and ends as an inflate error.
            if (facebookAd instanceof NativeBannerAd) {
                ((NativeBannerAd) facebookAd).registerViewForInteraction(adView, icon, Arrays.asList(headline, callToAction));
            } else {
                ((com.facebook.ads.NativeAd) facebookAd).registerViewForInteraction(adView,
                        adView.findViewById(R.id.ad_facebook_media), icon, Arrays.asList(headline, callToAction, icon));
            }
            // The swap comes last, so an exception earlier keeps the previous children on screen.
            templateView.removeAllViews();
            templateView.addView(adView);
        } catch (Exception e) {
            if (stateListener != null) {
                stateListener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }
}

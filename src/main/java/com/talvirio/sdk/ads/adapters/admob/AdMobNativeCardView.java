/*
 * Renders an AdMob unified native ad as a card inside this BaseNativeView. show registers the
 * listener for the placement, inflates the card layout without attaching it, and fills it through
 * populateNativeCardAdView. Only then does it swap the card in as the single child. A null ad, or
 * any exception while filling, is reported once through onTemplateError with code -1 instead.
 * Background and call-to-action styling come from inherited fields, where 0 keeps the layout's own
 * look.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdMobNativeCardView extends BaseNativeView {
    private static final String TAG = "AdMobNaiveCardView";

    public AdMobNativeCardView(@NonNull Context context) {
        this(context, null);
    }

    public AdMobNativeCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdMobNativeCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Displays an Admob native ad.
     */
    public void show(NativeAd noxNativeAd, UnifiedNativeAd admobNativeAd, OnNativeShowListener stateListener) {

        // Registration happens before the null check, so the listener is registered even when the
        // method returns early with an error.
        Telnono.getInstance().registerTemplateNativeStateListener(noxNativeAd.getPlacementId(), stateListener);
        // Create a native ad view and set its views
        UnifiedNativeAdView adView = (UnifiedNativeAdView)
                LayoutInflater.from(getContext()).inflate(R.layout.ad_admob_card_view, this, false);

        if (admobNativeAd == null) {
            if (stateListener != null) {
                stateListener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        // Old children are removed only after population succeeds, so a failure leaves whatever
        // was showing before in place.
        try {
            // show Ad Content
            populateNativeCardAdView(admobNativeAd, adView);
            // final content view
            removeAllViews();
            addView(adView);
        } catch (Exception e) {
            if (stateListener != null) {
                stateListener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    private void populateNativeCardAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        if (nativeAd == null) {
            return;
        }
        RelativeLayout contentView = adView.findViewById(R.id.nox_admob_card_root);
        // A background drawable resource wins over a background colour. With both fields at 0, the
        // layout's background is kept.
        if (backgroundDrawable != 0) {
            contentView.setBackgroundResource(backgroundDrawable);
        } else if (backgroundColor != 0) {
            contentView.setBackgroundColor(backgroundColor);
        }
        // Each asset view is handed to UnifiedNativeAdView before setNativeAd, so the Google
        // Mobile Ads SDK knows which views carry which asset.
        adView.setBodyView(adView.findViewById(R.id.nox_admob_card_body));
        adView.setHeadlineView(adView.findViewById(R.id.nox_admob_card_headline));
        adView.setCallToActionView(adView.findViewById(R.id.nox_admob_card_install));
        adView.setIconView(adView.findViewById(R.id.nox_admob_card_icon));

        // Empty or null texts are skipped, leaving whatever text the layout defines.
        if (!TextUtils.isEmpty(nativeAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (!TextUtils.isEmpty(nativeAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        // An empty call-to-action falls back to the default install string resource, so the button
        // is never left blank by the ad.
        if (!TextUtils.isEmpty(nativeAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        } else {
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }

        if (callToActionBgColor != 0) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(callToActionBgColor);
            // GradientDrawable takes the radius in pixels, so 30 is not scaled for screen density.
            drawable.setCornerRadius(30);
            adView.getCallToActionView().setBackgroundDrawable(drawable);
        }

        if (callToActionTextColor != 0) {
            ((TextView) adView.getCallToActionView()).setTextColor(callToActionTextColor);
        }

        // INVISIBLE rather than GONE keeps the icon's space, so the text beside it does not shift
        // when the ad has no icon.
        if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.INVISIBLE);
        }

        // Must run after all asset views are set and filled; binding the ad here completes the
        // registration.
        adView.setNativeAd(nativeAd);
    }

}

/*
 * Renders an AdMob unified native ad in a template by inflating a layout whose root is a
 * UnifiedNativeAdView, registering each asset view with it, filling the texts and icon, and then
 * replacing the host's children with it. The static fill is shared by the other AdMob template
 * views, each passing its own layout and style values, while this class's own show passes 0 for
 * all styling. The listener is registered with Telnono for the placement first, and fill reports
 * its own failures through onTemplateError.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.R;
import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Bottom-install template (types 2 and 4): large media above a bar with icon, headline, body and
 * install button. Its fill() also serves the other new AdMob templates, which share the ad_admob_*
 * ids.
 */
public class AdMobBottomInstallView extends FrameLayout {

    public AdMobBottomInstallView(@NonNull Context context) {
        this(context, null);
    }

    public AdMobBottomInstallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdMobBottomInstallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(NativeAd noxNativeAd, UnifiedNativeAd admobNativeAd, OnNativeShowListener stateListener) {
        fill(this, R.layout.ad_admob_bottom_install_view, noxNativeAd, admobNativeAd, stateListener, 0, 0, 0, 0);
    }

    /**
     * Inflates the layout, binds the ad into it and swaps it in. The root background takes the
     * drawable before the colour; zero values keep the layout's own look.
     */
    static void fill(FrameLayout host, int layoutId, NativeAd noxNativeAd, UnifiedNativeAd nativeAd,
                     OnNativeShowListener stateListener, int backgroundDrawable, int backgroundColor,
                     int callToActionBgColor, int callToActionTextColor) {
        // Registration comes before the null check, so the listener is registered even when the ad
        // is missing; noxNativeAd must not be null or this call throws.
        Telnono.getInstance().registerTemplateNativeStateListener(noxNativeAd.getPlacementId(), stateListener);
        // The host is passed only for layout params (attach is false); the cast needs each
        // template layout's root to be a UnifiedNativeAdView, and it runs outside the try.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(host.getContext())
                .inflate(layoutId, host, false);
        // A null ad ends with a single 'ad source error' callback and leaves the host's current
        // children in place.
        if (nativeAd == null) {
            if (stateListener != null) {
                stateListener.onTemplateError(-1, "ad source error");
            }
            return;
        }
        // Any exception while binding, such as a missing id giving null or a view failing its
        // cast, becomes one 'ad inflate error' callback.
        try {
            View root = adView.findViewById(R.id.ad_admob_root);
            // Example: drawable 0 and colour 0xFF000000 give a black root; with both at 0 the root
            // keeps its layout background.
            if (backgroundDrawable != 0) {
                root.setBackgroundResource(backgroundDrawable);
            } else if (backgroundColor != 0) {
                root.setBackgroundColor(backgroundColor);
            }
            // These registrations tell the AdMob view which child plays which asset; they come
            // before setNativeAd below.
            adView.setHeadlineView(adView.findViewById(R.id.ad_admob_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_admob_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_admob_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_admob_icon));
            adView.setMediaView(adView.findViewById(R.id.ad_admob_media));

            // An empty headline or body keeps whatever text the layout defines.
            if (!TextUtils.isEmpty(nativeAd.getHeadline())) {
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }
            if (!TextUtils.isEmpty(nativeAd.getBody())) {
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
            TextView callToAction = (TextView) adView.getCallToActionView();
            // With no call-to-action text from the ad, the button falls back to the default
            // install string from resources.
            if (!TextUtils.isEmpty(nativeAd.getCallToAction())) {
                callToAction.setText(nativeAd.getCallToAction());
            } else {
                callToAction.setText(host.getResources().getString(R.string.native_install_text_default));
            }
            if (callToActionBgColor != 0) {
                // A new rounded shape replaces the layout's button background; the radius of 30 is
                // in pixels, not dp.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(callToActionBgColor);
                drawable.setCornerRadius(30);
                callToAction.setBackground(drawable);
            }
            if (callToActionTextColor != 0) {
                callToAction.setTextColor(callToActionTextColor);
            }
            if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space in the layout, so the texts do not shift when
                // the ad has no icon.
                adView.getIconView().setVisibility(View.INVISIBLE);
            }
            // The ad is bound last, after every asset view is set and filled.
            adView.setNativeAd(nativeAd);

            // The old content is removed only once binding has succeeded, so a failed fill leaves
            // the previous ad on screen.
            host.removeAllViews();
            host.addView(adView);
        } catch (Exception e) {
            if (stateListener != null) {
                stateListener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }
}

/*
 * Shows an AdMob unified native ad as a simple feed row with headline, body, call-to-action and
 * icon. show registers the listener, returns with onTemplateError(-1) on a null ad, and fills a
 * detached inflated layout. It then replaces this FrameLayout's children with it. There is no try
 * block, so exceptions while binding reach the caller and no error callback fires.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdMobSimpleFeedView extends FrameLayout {
    private static final String TAG = "AdMobSimpleFeedView";

    public AdMobSimpleFeedView(@NonNull Context context) {
        this(context, null);
    }

    public AdMobSimpleFeedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdMobSimpleFeedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Displays an Admob native ad.
     */
    public void show(NativeAd noxNativeAd, UnifiedNativeAd admobNativeAd, OnNativeShowListener stateListener) {

        // Done before the null check, so the listener is registered even for a missing ad.
        Telnono.getInstance().registerTemplateNativeStateListener(noxNativeAd.getPlacementId(), stateListener);
        // Create a native ad view and set its views
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(getContext())
                .inflate(R.layout.ad_admob_simple_feed_view, this, false);

        // The layout was already inflated above, but it is discarded here without being attached.
        if (admobNativeAd == null) {
            if (stateListener != null) {
                stateListener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        // show Ad Content
        populateInstallNativeAdView(admobNativeAd, adView);
        // final content view
        removeAllViews();
        // Children are cleared only after population returns, so the feed view never sits empty
        // while the ad is bound.
        addView(adView);

    }

    /**
     * The four asset views are looked up by id and registered first. The text and icon setters
     * below read them back through the adView getters.
     */
    private void populateInstallNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.ad_admob_simple_feed_title));
        adView.setBodyView(adView.findViewById(R.id.ad_admob_simple_feed_desc));
        adView.setCallToActionView(adView.findViewById(R.id.ad_admob_simple_feed_install_button));
        adView.setIconView(adView.findViewById(R.id.ad_admob_simple_feed_icon));

        // Empty headline or body leaves the layout's own text.
        if (!TextUtils.isEmpty(nativeAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }
        if (!TextUtils.isEmpty(nativeAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        // The call-to-action falls back to the default install string when the ad has none.
        if (!TextUtils.isEmpty(nativeAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        } else {
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }
        // The icon shows only when the ad supplies a drawable. Otherwise it is hidden with
        // INVISIBLE, keeping its space in the row.
        if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
            if (nativeAd.getIcon().getDrawable() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        } else {
            adView.getIconView().setVisibility(View.INVISIBLE);
        }
        // Binding the ad last, after every asset view is set, lets the SDK attach to the views
        // populated above.
        adView.setNativeAd(nativeAd);
    }

}

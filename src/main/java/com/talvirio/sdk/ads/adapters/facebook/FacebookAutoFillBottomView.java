package com.talvirio.sdk.ads.adapters.facebook;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.R;
import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;

import java.util.Arrays;

/**
 * Template 8 for Audience Network native ads: the media fills the height above a bar with icon,
 * advertiser name, body and call to action.
 */
public class FacebookAutoFillBottomView extends BaseNativeView {

    public FacebookAutoFillBottomView(@NonNull Context context) {
        super(context);
    }

    public FacebookAutoFillBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookAutoFillBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(NativeAd noxNativeAd, com.facebook.ads.NativeAd facebookNativeAd, OnNativeShowListener stateListener) {
        Telnono.getInstance().registerTemplateNativeStateListener(noxNativeAd.getPlacementId(), stateListener);
        NativeAdLayout adView = (NativeAdLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.ad_facebook_auto_fill_bottom_view, this, false);
        if (facebookNativeAd == null) {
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
            headline.setText(facebookNativeAd.getAdvertiserName());
            body.setText(facebookNativeAd.getAdBodyText());
            if (facebookNativeAd.hasCallToAction() && !TextUtils.isEmpty(facebookNativeAd.getAdCallToAction())) {
                callToAction.setText(facebookNativeAd.getAdCallToAction());
            } else {
                callToAction.setText(R.string.native_install_text_default);
            }
            // A drawable wins over the colour; 0 in both keeps the layout's background.
            if (backgroundDrawable != 0) {
                adView.findViewById(R.id.ad_facebook_root).setBackgroundResource(backgroundDrawable);
            } else if (backgroundColor != 0) {
                adView.findViewById(R.id.ad_facebook_root).setBackgroundColor(backgroundColor);
            }
            if (callToActionBgColor != 0) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(callToActionBgColor);
                drawable.setCornerRadius(30);
                callToAction.setBackground(drawable);
            }
            if (callToActionTextColor != 0) {
                callToAction.setTextColor(callToActionTextColor);
            }
            LinearLayout adChoices = adView.findViewById(R.id.ad_facebook_ad_choices);
            adChoices.addView(new AdOptionsView(getContext(), facebookNativeAd, adView));
            facebookNativeAd.registerViewForInteraction(adView, (MediaView) adView.findViewById(R.id.ad_facebook_media),
                    icon, Arrays.asList(headline, callToAction, icon));
            removeAllViews();
            addView(adView);
        } catch (Exception e) {
            if (stateListener != null) {
                stateListener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }
}

package com.talvirio.sdk.ads.adapters.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.R;
import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;

import java.util.Arrays;

/**
 * Template 4 for Audience Network native ads: media on top, then a bar with icon, advertiser
 * name, body and call to action. No custom colours.
 */
public class FacebookBottomInstallView extends FrameLayout {

    public FacebookBottomInstallView(@NonNull Context context) {
        this(context, null);
    }

    public FacebookBottomInstallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FacebookBottomInstallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(NativeAd noxNativeAd, com.facebook.ads.NativeAd facebookNativeAd, OnNativeShowListener stateListener) {
        // Clicks and impressions reach this listener through the adapter's NativeAdListener.
        Telnono.getInstance().registerTemplateNativeStateListener(noxNativeAd.getPlacementId(), stateListener);
        NativeAdLayout adView = (NativeAdLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.ad_facebook_bottom_install_view, this, false);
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
            // The call to action falls back to the default install text.
            if (facebookNativeAd.hasCallToAction() && !TextUtils.isEmpty(facebookNativeAd.getAdCallToAction())) {
                callToAction.setText(facebookNativeAd.getAdCallToAction());
            } else {
                callToAction.setText(R.string.native_install_text_default);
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

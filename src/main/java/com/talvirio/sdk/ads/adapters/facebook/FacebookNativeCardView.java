package com.talvirio.sdk.ads.adapters.facebook;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.facebook.ads.NativeBannerAd;

/**
 * Templates 6 and 7 for Audience Network: a card without media (icon, advertiser name, body, call
 * to action). Those types are loaded as NativeBannerAd.
 */
public class FacebookNativeCardView extends BaseNativeView {

    public FacebookNativeCardView(@NonNull Context context) {
        super(context);
    }

    public void show(NativeAd noxNativeAd, NativeBannerAd facebookNativeAd, OnNativeShowListener stateListener) {
        // A NativeBannerAd has no media, so FacebookTemplate registers it with the icon only.
        FacebookTemplate.show(this, R.layout.ad_facebook_card_view, noxNativeAd, facebookNativeAd, stateListener, backgroundDrawable, backgroundColor,
                callToActionBgColor, callToActionTextColor);
    }
}

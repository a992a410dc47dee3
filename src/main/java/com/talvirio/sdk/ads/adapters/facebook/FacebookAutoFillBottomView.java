package com.talvirio.sdk.ads.adapters.facebook;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;

/**
 * Template 8 for Audience Network native ads: the media fills the height above a bar with icon,
 * advertiser name, body and call to action.
 */
public class FacebookAutoFillBottomView extends BaseNativeView {

    /**
     * With only this constructor, the view can be created in code but not inflated from XML.
     */
    public FacebookAutoFillBottomView(@NonNull Context context) {
        super(context);
    }

    public void show(NativeAd noxNativeAd, com.facebook.ads.NativeAd facebookNativeAd, OnNativeShowListener stateListener) {
        // All four host styles are passed, and a non-zero drawable replaces the background colour.
        FacebookTemplate.show(this, R.layout.ad_facebook_auto_fill_bottom_view, noxNativeAd, facebookNativeAd, stateListener, backgroundDrawable, backgroundColor,
                callToActionBgColor, callToActionTextColor);
    }
}

package com.talvirio.sdk.ads.adapters.facebook;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.export.listener.OnNativeShowListener;

/**
 * Template 4 for Audience Network native ads: media on top, then a bar with icon, advertiser
 * name, body and call to action. No custom colours.
 */
public class FacebookBottomInstallView extends FrameLayout {

    /**
     * A plain FrameLayout, so it has no style fields of BaseNativeView.
     */
    public FacebookBottomInstallView(@NonNull Context context) {
        super(context);
    }

    public void show(NativeAd noxNativeAd, com.facebook.ads.NativeAd facebookNativeAd, OnNativeShowListener stateListener) {
        // Every style is zero, so the layout's own colours always apply.
        FacebookTemplate.show(this, R.layout.ad_facebook_bottom_install_view, noxNativeAd, facebookNativeAd, stateListener, 0, 0, 0, 0);
    }
}

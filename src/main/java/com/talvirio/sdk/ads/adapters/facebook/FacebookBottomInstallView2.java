package com.talvirio.sdk.ads.adapters.facebook;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;

/**
 * Template 5 for Audience Network native ads: the bottom-install layout of template 4 with the
 * placement's bar and call-to-action colours.
 */
public class FacebookBottomInstallView2 extends BaseNativeView {

    public FacebookBottomInstallView2(@NonNull Context context) {
        super(context);
    }

    public void show(NativeAd noxNativeAd, com.facebook.ads.NativeAd facebookNativeAd, OnNativeShowListener stateListener) {
        // Uses the same layout as template 4. The host's drawable, colours and call-to-action
        // colours are laid over it.
        FacebookTemplate.show(this, R.layout.ad_facebook_bottom_install_view, noxNativeAd, facebookNativeAd, stateListener, backgroundDrawable, backgroundColor,
                callToActionBgColor, callToActionTextColor);
    }
}

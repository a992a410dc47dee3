/*
 * Shows an AdMob native ad in the type-5 bottom-install layout through the shared
 * AdMobBottomInstallView.fill, passing this view's inherited colour fields.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Bottom-install template (type 5), drawn with the host view's bar and button colours.
 */
public class AdMobBottomInstallView2 extends BaseNativeView {

    public AdMobBottomInstallView2(@NonNull Context context) {
        this(context, null);
    }

    public AdMobBottomInstallView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdMobBottomInstallView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(NativeAd noxNativeAd, UnifiedNativeAd admobNativeAd, OnNativeShowListener stateListener) {
        // The drawable argument is fixed at 0, so only backgroundColor can restyle the root; the
        // call-to-action colours apply only when non-zero.
        AdMobBottomInstallView.fill(this, R.layout.ad_admob_bottom_install_view_2, noxNativeAd, admobNativeAd, stateListener,
                0, backgroundColor, callToActionBgColor, callToActionTextColor);
    }
}

/*
 * Shows an AdMob native ad in the type-7 floating card layout through the shared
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
 * Floating card template (type 7): media, icon, headline, body and a wide install button, drawn
 * with the host view's colours.
 */
public class AdMobMagicFloatView extends BaseNativeView {

    public AdMobMagicFloatView(@NonNull Context context) {
        this(context, null);
    }

    public AdMobMagicFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdMobMagicFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(NativeAd noxNativeAd, UnifiedNativeAd admobNativeAd, OnNativeShowListener stateListener) {
        // The drawable argument is fixed at 0, so only backgroundColor can restyle the card's
        // root; button colours of 0 keep the layout's own.
        AdMobBottomInstallView.fill(this, R.layout.ad_admob_magic_float_view, noxNativeAd, admobNativeAd, stateListener,
                0, backgroundColor, callToActionBgColor, callToActionTextColor);
    }
}

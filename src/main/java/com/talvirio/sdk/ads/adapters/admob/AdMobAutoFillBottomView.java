/*
 * Shows an AdMob unified native ad in the auto-fill layout by handing this view, its layout id and
 * its inherited style fields to AdMobBottomInstallView.fill, which inflates the layout, binds the
 * ad and swaps it in as this view's only child.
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
 * Auto-fill template (type 8): the media fills the height above the bottom bar. The root takes
 * the host view's drawable before its colour.
 */
public class AdMobAutoFillBottomView extends BaseNativeView {

    public AdMobAutoFillBottomView(@NonNull Context context) {
        this(context, null);
    }

    public AdMobAutoFillBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdMobAutoFillBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unlike the type 5 and type 7 views, this passes backgroundDrawable too, so a non-zero
     * drawable overrides backgroundColor; style values left at 0 keep the layout's own look.
     */
    public void show(NativeAd noxNativeAd, UnifiedNativeAd admobNativeAd, OnNativeShowListener stateListener) {
        AdMobBottomInstallView.fill(this, R.layout.ad_admob_auto_fill_bottom_view, noxNativeAd, admobNativeAd,
                stateListener, backgroundDrawable, backgroundColor, callToActionBgColor, callToActionTextColor);
    }
}

package com.talvirio.sdk.ads.nativead.ui.telnono;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;

/**
 * Template 7 of the SDK's own native ads: the image in a ratio container, then icon, title,
 * description and the install button, styled with the colours of BaseNativeView.
 */
public class NoxNativeMagicFloatView extends BaseNativeView {

    public NoxNativeMagicFloatView(@NonNull Context context) {
        super(context);
    }

    public void show(NativeAd nativeAd, OnNativeShowListener listener) {
        NoxNativeTemplate.show(this, R.layout.nox_native_magic_float_view, nativeAd, listener, backgroundDrawable, backgroundColor,
                callToActionBgColor, callToActionTextColor);
    }
}

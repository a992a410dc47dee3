package com.talvirio.sdk.ads.nativead.ui.telnono;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;

/**
 * Template 5 of the SDK's own native ads: the image in a ratio container above an install bar,
 * styled with the colours of BaseNativeView.
 */
public class NoxNativeBottomInstallView2 extends BaseNativeView {

    public NoxNativeBottomInstallView2(@NonNull Context context) {
        super(context);
    }

    public void show(NativeAd nativeAd, OnNativeShowListener listener) {
        // backgroundDrawable wins over backgroundColor; any zero keeps what the layout itself
        // sets.
        NoxNativeTemplate.show(this, R.layout.nox_native_bottom_install_view_2, nativeAd, listener, backgroundDrawable, backgroundColor,
                callToActionBgColor, callToActionTextColor);
    }
}

package com.talvirio.sdk.ads.nativead.ui.telnono;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.export.listener.OnNativeShowListener;

/**
 * Template 4 of the SDK's own native ads: a large image on top and a bottom bar with icon, title,
 * description and the install button.
 */
public class NoxNativeBottomInstallView extends FrameLayout {

    public NoxNativeBottomInstallView(@NonNull Context context) {
        super(context);
    }

    public void show(NativeAd nativeAd, OnNativeShowListener listener) {
        // A FrameLayout has no style fields, so zeros keep the layout's own look.
        NoxNativeTemplate.show(this, R.layout.nox_native_bottom_install_view, nativeAd, listener, 0, 0, 0, 0);
    }
}

package com.talvirio.sdk.ads.nativead.ui.telnono;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;

/**
 * Template 6 of the SDK's own native ads: a card with icon, title, description and the install
 * button (no main image), styled with the fields of BaseNativeView.
 */
public class NoxNativeCardView extends BaseNativeView {

    public NoxNativeCardView(@NonNull Context context) {
        super(context);
    }

    public void show(NativeAd nativeAd, OnNativeShowListener listener) {
        // backgroundDrawable wins over backgroundColor; any zero keeps what the layout itself
        // sets.
        NoxNativeTemplate.show(this, R.layout.nox_native_card_view, nativeAd, listener, backgroundDrawable, backgroundColor,
                callToActionBgColor, callToActionTextColor);
    }
}

package com.talvirio.sdk.ads.nativead.ui.telnono;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;

/**
 * Template 8 of the SDK's own native ads: the image fills the space above a bottom install bar,
 * and the LimitHeightRelativeLayout root caps the height.
 */
public class NoxNativeAutoFillBottomView extends BaseNativeView {

    public NoxNativeAutoFillBottomView(@NonNull Context context) {
        super(context);
    }

    public void show(NativeAd nativeAd, OnNativeShowListener listener) {
        // backgroundDrawable wins over backgroundColor; any zero keeps what the layout itself
        // sets.
        NoxNativeTemplate.show(this, R.layout.nox_native_auto_fill_bottom_view, nativeAd, listener, backgroundDrawable, backgroundColor,
                callToActionBgColor, callToActionTextColor);
    }
}

package com.talvirio.sdk.ads.nativead.ui.telnono;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.export.listener.OnNativeShowListener;

/**
 * Template 3 of the SDK's own native ads: a compact row with icon, title, description and the
 * install button.
 */
public class NoxNativeSimpleFeedView extends FrameLayout {

    public NoxNativeSimpleFeedView(@NonNull Context context) {
        super(context);
    }

    public void show(NativeAd nativeAd, OnNativeShowListener listener) {
        NoxNativeTemplate.show(this, R.layout.nox_native_simple_feed_view, nativeAd, listener, 0, 0, 0, 0);
    }
}

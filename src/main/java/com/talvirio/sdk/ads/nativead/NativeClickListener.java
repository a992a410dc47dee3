/*
 * Handles a click on a native ad view. It first tells the optional show listener, then reports the
 * click to the Telnono singleton, and then opens the ad through AppUtils. AppUtils gets a
 * NativeClickOpenListener wrapping this object, which can read this object's context to report a
 * failed open.
 */
package com.talvirio.sdk.ads.nativead;

import android.content.Context;
import android.view.View;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.common.AppUtils;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.export.listener.OnNativeShowListener;

public class NativeClickListener implements View.OnClickListener {

    private NativeAd nativeAd;

    /**
     * Package-private field; it may be null.
     */
    OnNativeShowListener showListener;

    /**
     * Package-private so that NativeClickOpenListener can read it to reach the main looper.
     */
    Context context;

    public NativeClickListener(Context context, NativeAd nativeAd, OnNativeShowListener listener) {
        this.nativeAd = nativeAd;
        this.showListener = listener;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        LogUtils.logErrorChunked("NativeClickListener",
                "native ad click");

        // When no listener is set, the click is still reported and the ad still opened.
        if (showListener != null) {
            showListener.onTemplateClick();
        }

        Telnono.getInstance().adClick(nativeAd);
        AppUtils.openAd(context, nativeAd, new NativeClickOpenListener(this));
    }
}

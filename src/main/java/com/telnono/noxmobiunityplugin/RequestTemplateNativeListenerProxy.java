/*
 * Passes the SDK's template-native request result, both the event and the ad object, straight to a
 * NoxAdNativeListener without logging. When the listener is null, the result is discarded.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.listener.RequestTemplateNativeListener;

public class RequestTemplateNativeListenerProxy implements RequestTemplateNativeListener {

    private NoxAdNativeListener mListener;

    public RequestTemplateNativeListenerProxy(NoxAdNativeListener listener) {
        mListener = listener;
    }

    @Override
    public void onRequestFinish(NoxEvent noxEvent, AiadNative aiadNative) {
        if (mListener != null) {
            mListener.onRequestFinish(noxEvent, aiadNative);
        }
    }
}

/*
 * Forwards native template impression, click and error events to a NoxAdNativeListener and drops
 * them when the listener is null. Unlike the other proxies, it logs nothing.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.listener.OnNativeShowListener;

public class OnNativeTemplateListenerProxy implements OnNativeShowListener {

    private NoxAdNativeListener mListener;

    /**
     * Keeps the listener it is given; null is allowed.
     */
    public OnNativeTemplateListenerProxy(NoxAdNativeListener listener){
        this.mListener = listener;
    }


    @Override
    public void onTemplateImpression() {
        if(mListener != null){
            mListener.onTemplateImpression();
        }
    }

    @Override
    public void onTemplateClick() {
        if(mListener != null){
            mListener.onTemplateClick();
        }
    }

    @Override
    public void onTemplateError(int errorCode, String errorMessage) {
        if(mListener != null){
            mListener.onTemplateError(errorCode, errorMessage);
        }
    }
}

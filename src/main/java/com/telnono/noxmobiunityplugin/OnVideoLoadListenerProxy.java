/*
 * Adapts the SDK's video load callbacks to a NoxVideoAdListener. Each callback is logged through
 * PluginUtils.e and then forwarded unchanged when a listener was supplied.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.entity.AiadVideo;
import com.talvirio.sdk.export.listener.OnVideoLoadListener;

public class OnVideoLoadListenerProxy implements OnVideoLoadListener {
    private static final String TAG = "OnVideoLoadListenerProxy";

    /**
     * May be null. In that case callbacks are only logged and are otherwise dropped.
     */
    private NoxVideoAdListener mListener;

    public OnVideoLoadListenerProxy(NoxVideoAdListener listener) {
        mListener = listener;
    }

    @Override
    public void onLoadSuccess(AiadVideo aiadVideo) {
        PluginUtils.e(TAG, "onLoadSuccess AiadVideo:" + aiadVideo);
        if (mListener != null) {
            mListener.onLoadSuccess(aiadVideo);
        }
    }

    @Override
    public void onLoadFailed(int code, String msg) {
        PluginUtils.e(TAG, "onLoadFailed errorCode:" + code + "---errorMsg:" + msg);
        if (mListener != null) {
            mListener.onLoadFailed(code, msg);
        }
    }
}

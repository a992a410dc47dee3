/*
 * Adapts the SDK's video playback callbacks to a NoxVideoAdListener. Each method logs its event
 * through PluginUtils.e, which prints only in debug mode. It then forwards the same arguments when
 * a listener is set. With a null listener, every event is logged and dropped. VideoHandler also
 * calls onVideoError here directly with code -1 when a video is not ready, so that case is logged
 * and forwarded like an SDK error.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.listener.OnVideoShowListener;

public class OnVideoShowListenerProxy implements OnVideoShowListener {
    private static final String TAG = "OnVideoShowListenerProxy";

    private NoxVideoAdListener mListener;

    public OnVideoShowListenerProxy(NoxVideoAdListener listener) {
        mListener = listener;
    }

    @Override
    public void onVideoStart() {
        PluginUtils.e(TAG, "onVideoStart");
        if (mListener != null) {
            mListener.onVideoStart();
        }
    }

    @Override
    public void onVideoPlaying() {
        PluginUtils.e( TAG, "onVideoPlaying");
        if (mListener != null) {
            mListener.onVideoPlaying();
        }
    }

    @Override
    public void onVideoClose() {
        PluginUtils.e( TAG, "onVideoClose");
        if (mListener != null) {
            mListener.onVideoClose();
        }
    }

    @Override
    public void onVideoFinish() {
        PluginUtils.e(TAG, "onVideoFinish");
        if (mListener != null) {
            mListener.onVideoFinish();
        }
    }

    @Override
    public void onVideoError(int code, String msg) {
        PluginUtils.e(TAG, "onVideoError errorCode:" + code + "---errorMsg:" + msg);
        if (mListener != null) {
            mListener.onVideoError(code, msg);
        }
    }

    @Override
    public void onVideoClick() {
        PluginUtils.e(TAG, "onVideoClick");
        if (mListener != null) {
            mListener.onVideoClick();
        }
    }
}

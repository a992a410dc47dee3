/*
 * Forwards interstitial load results from the SDK to a NoxInterstitialListener, logging each
 * result first. A null listener is accepted, and callbacks are then only logged.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.entity.AiadInterstitial;
import com.talvirio.sdk.export.listener.OnInterstitialLoadListener;

public class OnInterstitialLoadListenerProxy implements OnInterstitialLoadListener {

    private static final String TAG = "OnInterstitialLoadListenerProxy";

    private NoxInterstitialListener mListener;

    /**
     * InterstitialHandler.setListener builds this around the listener it was given.
     */
    public OnInterstitialLoadListenerProxy(NoxInterstitialListener listener){
        this.mListener = listener;
    }

    @Override
    public void onInterstitialLoadSuccess(AiadInterstitial ad) {
        PluginUtils.e(TAG, "onInterstitialLoadSuccess AiadInterstitial:" + ad);
        if (mListener != null) {
            mListener.onInterstitialLoadSuccess(ad);
        }
    }

    @Override
    public void onInterstitialLoadFailed(int errorCode, String errorMsg) {
        // The error code and message pass through unchanged.
        PluginUtils.e(TAG, "onInterstitialLoadFailed errorCode:" + errorCode + "---errorMsg:" + errorMsg);
        if (mListener != null) {
            mListener.onInterstitialLoadFailed(errorCode, errorMsg);
        }
    }
}

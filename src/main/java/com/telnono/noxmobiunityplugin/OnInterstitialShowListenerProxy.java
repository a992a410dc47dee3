/*
 * Forwards four interstitial display events from the SDK to a NoxInterstitialListener after
 * logging each one: impression, click, error and close. A null listener is accepted, and events
 * are then only logged. InterstitialHandler.showInterstitial passes an instance of this class to
 * the SDK's show call.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.listener.OnInterstitialShowListener;

public class OnInterstitialShowListenerProxy implements OnInterstitialShowListener {

    private static final String TAG = "OnInterstitialShowListenerProxy";

    private NoxInterstitialListener mListener;

    public OnInterstitialShowListenerProxy(NoxInterstitialListener listener){
        this.mListener = listener;
    }

    @Override
    public void onInterstitialImpression() {
        PluginUtils.e(TAG, "onInterstitialImpression !");
        if(mListener != null){
            mListener.onInterstitialImpression();
        }
    }

    @Override
    public void onInterstitialClick() {
        PluginUtils.e(TAG, "onInterstitialClick !");
        if(mListener != null){
            mListener.onInterstitialClick();
        }
    }

    @Override
    public void onInterstitialError(int code, String msg) {
        // The error code and message are passed on as received.
        PluginUtils.e(TAG, "onInterstitialError ! " + code + "ErrorMessage" + msg);
        if(mListener != null){
            mListener.onInterstitialError(code, msg);
        }
    }

    @Override
    public void onInterstitialClose() {
        PluginUtils.e(TAG, "onInterstitialClose ! ");
        if(mListener != null){
            mListener.onInterstitialClose();
        }
    }
}

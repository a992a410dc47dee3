/*
 * Adapts the internal interstitial show listener to the exported listener of the same simple name.
 * Click, close, error and impression events pass straight through with their arguments, and a null
 * exported listener turns every event into a no-op.
 */
package com.talvirio.sdk.ads;

import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;

class InterstitialShowForwarder implements OnInterstitialShowListener {

    final MainContext context;
    /**
     * Named in full because the implemented interface has the same simple name; this is the
     * exported type that receives the events.
     */
    final com.talvirio.sdk.export.listener.OnInterstitialShowListener listener;
    InterstitialShowForwarder(MainContext context, com.talvirio.sdk.export.listener.OnInterstitialShowListener listener){
        this.context = context;
        this.listener = listener;
    }
    @Override
    public void onInterstitialClick() {
        if(listener != null){
            listener.onInterstitialClick();
        }
    }

    @Override
    public void onInterstitialClose() {
        if(listener != null){
            listener.onInterstitialClose();
        }
    }

    @Override
    public void onInterstitialError(int code, String message) {
        if(listener != null){
            listener.onInterstitialError(code, message);
        }
    }

    @Override
    public void onInterstitialImpression() {
        if(listener != null){
            listener.onInterstitialImpression();
        }
    }
}

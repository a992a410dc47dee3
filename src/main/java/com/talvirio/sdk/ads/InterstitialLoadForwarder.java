/*
 * Relays interstitial load success and failure unchanged to a wrapped listener of the same
 * interface. When that listener is null, every event is dropped.
 */
package com.talvirio.sdk.ads;

import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;

class InterstitialLoadForwarder implements OnInterstitialLoadListener{
    final MainContext context;
    /**
     * May be null, so both callbacks check it before forwarding.
     */
    final OnInterstitialLoadListener listener;

    InterstitialLoadForwarder(MainContext context, OnInterstitialLoadListener listener){
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onInterstitialLoadFailed(int code, String message) {
        if(listener != null){
            listener.onInterstitialLoadFailed(code, message);
        }
    }

    @Override
    public void onInterstitialLoadSuccess(InterstitialAd ad) {
        if(listener != null){
            listener.onInterstitialLoadSuccess(ad);
        }
    }
}

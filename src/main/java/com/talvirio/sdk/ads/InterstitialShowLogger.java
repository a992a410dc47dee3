/*
 * Logs each interstitial show event under the "MainContext" tag, then forwards it to the exported
 * listener if one is set. The log call comes before the null check, so events are logged even when
 * no listener was given.
 */
package com.talvirio.sdk.ads;

import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.common.LogUtils;

class InterstitialShowLogger implements OnInterstitialShowListener {
    final MainContext context;
    /**
     * Named in full to keep it apart from the imported internal interface, which has the same
     * simple name.
     */
    final com.talvirio.sdk.export.listener.OnInterstitialShowListener listener;
    InterstitialShowLogger(MainContext context, com.talvirio.sdk.export.listener.OnInterstitialShowListener listener){
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onInterstitialClick() {
        LogUtils.logErrorChunked("MainContext", "onInterstitialClick");
        if(listener != null){
            listener.onInterstitialClick();
        }
    }

    @Override
    public void onInterstitialClose() {
        LogUtils.logErrorChunked("MainContext", "onInterstitialClose");
        if(listener != null){
            listener.onInterstitialClose();
        }
    }

    @Override
    public void onInterstitialError(int errorCode, String errorMsg) {
        // Code and message are joined into one log line, e.g. code 3 and "timeout" log as
        // "onInterstitialError code:3---message:timeout".
        LogUtils.logErrorChunked("MainContext", "onInterstitialError code:"+errorCode + "---message:"+errorMsg);
        if(listener != null){
            listener.onInterstitialError(errorCode, errorMsg);
        }
    }

    @Override
    public void onInterstitialImpression() {
        LogUtils.logErrorChunked("MainContext", "onInterstitialImpression");
        if(listener != null){
            listener.onInterstitialImpression();
        }
    }
}

/*
 * Adapts the adapter-side interstitial show listener to the SDK's exported listener of the same
 * name for one pid. Each event is logged and passed on when a delegate is present. Close and error
 * events also start a new interstitial load for the pid, so the cache is refilled once the shown
 * ad is finished with.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.log2.DebugLog;

class InterstitialShowForwarder implements OnInterstitialShowListener {

    final MediationManagerHelper manager;

    final String pid;

    /**
     * This is fully qualified because the implemented interface has the same simple name; this one
     * is the exported type that the app supplies, and it may be null.
     */
    final com.talvirio.sdk.export.listener.OnInterstitialShowListener delegate;

    final String sourceChannel;

    InterstitialShowForwarder(MediationManagerHelper manager, String pid, com.talvirio.sdk.export.listener.OnInterstitialShowListener delegate, String sourceChannel) {
        this.manager = manager;
        this.pid = pid;
        this.delegate = delegate;
        this.sourceChannel = sourceChannel;
    }

    @Override
    public void onInterstitialClick() {
        DebugLog.log("[MediationManagerHelper]work for pid:" + pid + ",mediation interstitial click");
        if (delegate != null) {
            delegate.onInterstitialClick();
        }
    }

    @Override
    public void onInterstitialClose() {
        DebugLog.log("[MediationManagerHelper]work for pid:" + pid + ",mediation interstitial close");
        if (delegate != null) {
            delegate.onInterstitialClose();
        }
        // Runs only after the delegate has been told, and passes null in place of a cache
        // listener.
        manager.loadInterstitial(sourceChannel, pid, null);
    }

    @Override
    public void onInterstitialError(int code, String message) {
        DebugLog.log("[MediationManagerHelper]work for pid:" + pid + ",mediation interstitial error,code:" + code + ",message:" + message);
        if (delegate != null) {
            delegate.onInterstitialError(code, message);
        }
        manager.loadInterstitial(sourceChannel, pid, null);
    }

    @Override
    public void onInterstitialImpression() {
        DebugLog.log("[MediationManagerHelper]work for pid:" + pid + ",mediation interstitial impression");
        if (delegate != null) {
            delegate.onInterstitialImpression();
        }
    }
}

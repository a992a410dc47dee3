package com.talvirio.sdk.mediation;

import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

/**
 * Scheduled retry of an interstitial load.
 */
class InterstitialRetryTask implements Runnable {

    final MediationManagerHelper manager;

    final String pid;

    final String adType;

    final OnAdCacheStartListener listener;

    InterstitialRetryTask(MediationManagerHelper manager, String pid, String adType, OnAdCacheStartListener listener) {
        this.manager = manager;
        this.pid = pid;
        this.adType = adType;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Clears the in-progress mark so the reload is not skipped.
        manager.loadingFlags.put(pid, false);
        manager.loadInterstitial(adType, pid, listener);
    }
}

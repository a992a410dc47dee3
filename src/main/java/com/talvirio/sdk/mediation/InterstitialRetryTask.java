/*
 * Runnable that clears the pid's loading flag and starts a fresh interstitial load with the
 * channel and cache listener it captured.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

class InterstitialRetryTask implements Runnable {

    final MediationManagerHelper manager;

    final String pid;

    final String sourceChannel;

    final OnAdCacheStartListener listener;

    InterstitialRetryTask(MediationManagerHelper manager, String pid, String sourceChannel, OnAdCacheStartListener listener) {
        this.manager = manager;
        this.pid = pid;
        this.sourceChannel = sourceChannel;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Clearing the flag first keeps the flag set by the failed attempt from carrying over into
        // the new load.
        manager.loadingFlags.put(pid, false);
        manager.loadInterstitial(sourceChannel, pid, listener);
    }
}

/*
 * Runnable that repeats a rewarded video load for one pid, using the channel and cache listener it
 * was built with.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

class RewardedRetryTask implements Runnable {

    final MediationManagerHelper manager;

    final String pid;

    final String sourceChannel;

    final OnAdCacheStartListener listener;

    RewardedRetryTask(MediationManagerHelper manager, String pid, String sourceChannel, OnAdCacheStartListener listener) {
        this.manager = manager;
        this.pid = pid;
        this.sourceChannel = sourceChannel;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Resetting the loading flag first stops the failed attempt's flag from carrying into this
        // new load.
        manager.loadingFlags.put(pid, false);
        manager.loadRewardedVideo(sourceChannel, pid, listener);
    }
}

/*
 * Runnable that repeats a banner load for one pid, reusing the channel, size and cache listener it
 * was built with.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

class BannerRetryTask implements Runnable {

    final MediationManagerHelper manager;

    final String pid;

    final String sourceChannel;

    final AdSize adSize;

    final OnAdCacheStartListener listener;

    BannerRetryTask(MediationManagerHelper manager, String pid, String sourceChannel, AdSize adSize, OnAdCacheStartListener listener) {
        this.manager = manager;
        this.pid = pid;
        this.sourceChannel = sourceChannel;
        this.adSize = adSize;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The loading flag is cleared first, so the loadBanner call that follows sees the pid as
        // idle rather than as the attempt that just failed.
        manager.loadingFlags.put(pid, false);
        manager.loadBanner(sourceChannel, adSize, pid, listener);
    }
}

package com.talvirio.sdk.mediation;

import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

/**
 * Scheduled retry of a native load with the same index and size.
 */
class NativeRetryTask implements Runnable {

    final MediationManagerHelper manager;

    final String pid;

    final String adType;

    final int index;

    final AdSize adSize;

    final OnAdCacheStartListener listener;

    NativeRetryTask(MediationManagerHelper manager, String pid, String adType, int index, AdSize adSize, OnAdCacheStartListener listener) {
        this.manager = manager;
        this.pid = pid;
        this.adType = adType;
        this.index = index;
        this.adSize = adSize;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Clearing the flag first lets loadNative run instead of treating the pid as still
        // loading.
        manager.loadingFlags.put(pid, false);
        manager.loadNative(adType, index, adSize, pid, listener);
    }
}

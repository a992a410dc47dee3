/*
 * Runnable that holds one pid's native load parameters; running it clears the pid's loading flag
 * and calls loadNative again with the captured channel, type, size and cache listener.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

/**
 * Scheduled retry of a native load with the same native type and size.
 */
class NativeRetryTask implements Runnable {

    final MediationManagerHelper manager;

    final String pid;

    final String sourceChannel;

    final int nativeType;

    final AdSize adSize;

    final OnAdCacheStartListener listener;

    NativeRetryTask(MediationManagerHelper manager, String pid, String sourceChannel, int nativeType, AdSize adSize, OnAdCacheStartListener listener) {
        this.manager = manager;
        this.pid = pid;
        this.sourceChannel = sourceChannel;
        this.nativeType = nativeType;
        this.adSize = adSize;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The flag from the failed attempt is cleared before loadNative runs, so the retry does
        // not inherit it.
        manager.loadingFlags.put(pid, false);
        manager.loadNative(sourceChannel, nativeType, adSize, pid, listener);
    }
}

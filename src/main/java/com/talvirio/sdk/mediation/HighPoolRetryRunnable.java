/*
 * Delayed task for the high-priority retry path: when run, it marks the placement as no longer
 * waiting in the owning RetryTracker, then asks the AdRequestPolicyManager singleton for an ad
 * with the stored size and native type.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.export.entity.AdSize;

/**
 * This delayed task sends a request through AdRequestPolicyManager for the high-priority retry
 * path.
 */
class HighPoolRetryRunnable implements Runnable {

    final RetryTracker owner;
    final String placementId;
    final AdSize size;
    final int nativeType;

    HighPoolRetryRunnable(RetryTracker retryTracker, String placementId, AdSize size, int nativeType) {
        this.owner = retryTracker;
        this.placementId = placementId;
        this.size = size;
        this.nativeType = nativeType;
    }

    @Override
    public void run() {
        owner.highRetryWaiting.put(placementId, false);
        // The waiting flag is cleared before the request is made; the call passes 1 and 1, where
        // the low-pool task passes 1 and 0.
        AdRequestPolicyManager.getInstance().requestAdOfType(1, 1, size, placementId, nativeType);
    }
}

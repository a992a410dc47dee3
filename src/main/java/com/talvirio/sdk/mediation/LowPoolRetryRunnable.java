/*
 * Delayed task for the low-priority retry path: when run, it clears the placement's entry in the
 * tracker's lowRetryWaiting map, then requests an ad through AdRequestPolicyManager.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.export.entity.AdSize;

class LowPoolRetryRunnable implements Runnable {

    final RetryTracker owner;
    final String placementId;
    final AdSize size;
    final int nativeType;

    LowPoolRetryRunnable(RetryTracker retryTracker, String placementId, AdSize size, int nativeType) {
        this.owner = retryTracker;
        this.placementId = placementId;
        this.size = size;
        this.nativeType = nativeType;
    }

    @Override
    public void run() {
        owner.lowRetryWaiting.put(placementId, false);
        // The second argument is 0 here, against 1 in the high-pool task.
        AdRequestPolicyManager.getInstance().requestAdOfType(1, 0, size, placementId, nativeType);
    }
}

package com.talvirio.sdk.mediation;

import com.talvirio.sdk.export.entity.AdSize;

/**
 * This delayed task sends a banner request through AdRequestPolicyManager, carrying the retry
 * count it was created with.
 */
class BannerRetryRunnable implements Runnable {

    final RetryTracker owner;
    final String placementId;
    final AdSize size;
    final int retryCount;

    BannerRetryRunnable(RetryTracker retryTracker, String placementId, AdSize size, int retryCount) {
        this.owner = retryTracker;
        this.placementId = placementId;
        this.size = size;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        // The waiting flag is cleared before the request goes out, so the tracker no longer sees a
        // pending retry for this placement.
        owner.highRetryWaiting.put(placementId, false);
        AdRequestPolicyManager.getInstance().requestAdOfType(1, 1, size, placementId, retryCount);
    }
}

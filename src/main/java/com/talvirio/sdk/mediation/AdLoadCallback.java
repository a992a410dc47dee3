package com.talvirio.sdk.mediation;

/**
 * Result of one ad unit request of the waterfall.
 */
public interface AdLoadCallback {
    /**
     * Neither callback says why a request failed or which ad was cached.
     */
    void onCacheSuccess();

    void onCacheFailed();
}

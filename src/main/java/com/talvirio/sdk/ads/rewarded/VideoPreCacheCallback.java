package com.talvirio.sdk.ads.rewarded;

/**
 * Outcome of pre-caching an ad's media files; exactly one method is called.
 */
public interface VideoPreCacheCallback {
    void onPreCacheSuccess();

    void onPreCacheFailed();
}

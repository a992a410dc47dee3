package com.talvirio.sdk.ads.cache;

/**
 * Result of one CacheDownloadTask: "0" when the file was cached, "-1" when it failed.
 */
public interface CacheDownloadCallback {
    /**
     * Called once per task; MediaPreloader counts any value other than "0" as a failure.
     */
    void onResult(String result);
}

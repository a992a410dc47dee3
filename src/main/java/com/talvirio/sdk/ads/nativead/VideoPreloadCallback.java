package com.talvirio.sdk.ads.nativead;

import com.talvirio.sdk.ads.rewarded.VideoPreCacheCallback;
import com.talvirio.sdk.common.LogUtils;

/**
 * Logs the result of preloading a native ad's video; MediaPreloader has already cached the file.
 */
class VideoPreloadCallback implements VideoPreCacheCallback {

    /**
     * The native context is not kept; both callbacks only log.
     */
    VideoPreloadCallback(NativeContext nativeContext) {
        super();
    }

    @Override
    public void onPreCacheSuccess() {
        LogUtils.logErrorChunked("NativeContext", "native video precache success");
    }

    @Override
    public void onPreCacheFailed() {
        // A failed precache is logged and nothing else happens here.
        LogUtils.logErrorChunked("NativeContext", "native video precache failed");
    }
}

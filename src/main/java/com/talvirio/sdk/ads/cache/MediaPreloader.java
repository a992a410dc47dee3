package com.talvirio.sdk.ads.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.talvirio.sdk.ads.rewarded.VideoPreCacheCallback;
import com.talvirio.sdk.common.LogUtils;

import java.util.List;

/**
 * Downloads every url of an ad into the cache and reports once, when all results are in.
 */
public class MediaPreloader {

    private int pending;
    private boolean failed = false;

    public MediaPreloader() {
    }

    /**
     * Reports exactly once: at once for an empty list, otherwise after the last of urls.size()
     * results. One failure fails the whole batch. Example: 3 urls with one "-1" give
     * onPreCacheFailed after the third result.
     */
    public void execute(Context context, List<String> urls, final VideoPreCacheCallback callback) {
        if (urls.isEmpty()) {
            callback.onPreCacheSuccess();
            return;
        }
        // Set before any task starts, so no early result can bring the count to zero too soon.
        pending = urls.size();
        // Results arrive on the main thread (onPostExecute), so the counter needs no lock.
        CacheDownloadCallback resultCallback = new CacheDownloadCallback() {
            @Override
            public void onResult(String result) {
                LogUtils.logErrorChunked("MediaPreloader", "onResult---result:" + result);
                if (!"0".equals(result)) {
                    failed = true;
                }
                pending--;
                if (pending == 0) {
                    if (failed) {
                        callback.onPreCacheFailed();
                    } else {
                        callback.onPreCacheSuccess();
                    }
                }
            }
        };
        for (String url : urls) {
            // A null base url makes the task use downloadToCache, the name getAdSourceCachePath finds.
            new CacheDownloadTask(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, url, resultCallback);
        }
    }
}

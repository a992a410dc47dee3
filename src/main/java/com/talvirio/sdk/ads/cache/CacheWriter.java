/*
 * Hands an open input stream to the context's FileCacheStorage under the given path and file name,
 * closes the stream whatever the save returned, and turns the resulting File into a 0 or -1 code,
 * logging the file name on either failure.
 */
package com.talvirio.sdk.ads.cache;

import android.content.Context;

import com.talvirio.sdk.common.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a downloaded stream into the file cache; returns 0 on success and -1 on failure.
 */
public class CacheWriter {

    private static CacheWriter instance;

    public static CacheWriter getInstance() {
        if (instance == null) {
            instance = new CacheWriter();
        }
        return instance;
    }

    public int writeToCache(Context context, InputStream inputStream, String path, String fileName) {
        // A null stream means the connection failed.
        if (inputStream == null) {
            LogUtils.logErrorChunked("CacheWriter", "writeToCache failed, no stream---fileName:" + fileName);
            return -1;
        }
        File file = FileCacheStorage.getInstance(context).saveStream(fileName, path, inputStream);
        try {
            // Closed here, after saveStream has read it, so callers of writeToCache do not close
            // it; a close failure is only printed and does not change the result.
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (file == null) {
            LogUtils.logErrorChunked("CacheWriter", "writeToCache failed---fileName:" + fileName);
            return -1;
        }
        return 0;
    }
}

package com.talvirio.sdk.ads.cache;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talvirio.sdk.common.LogUtils;

/**
 * Downloads one file off the main thread and reports the integer result to the callback as a
 * string.
 */
public class CacheDownloadTask extends AsyncTask {
    private CacheDownloadCallback callback;

    private boolean hasBaseUrl = false;
    private String baseUrl = null;


    public CacheDownloadTask(String url) {
        if (TextUtils.isEmpty(url)) {
            hasBaseUrl = false;
        } else {
            Uri uri = Uri.parse(url);
            baseUrl = uri.getScheme() + "://" + uri.getAuthority() + "/";
            hasBaseUrl = true;
        }
    }

    // params: context, url (relative to the base url when one is set), callback
    @Override
    protected Object doInBackground(Object[] params) {
        Context context = (Context) params[0];
        String url = (String) params[1];
        callback = (CacheDownloadCallback) params[2];
        int result;
        if (hasBaseUrl) {
            // With a base url, the given url is relative and lands under "ssp/Telnono/", which
            // downloadController relies on to locate its path.
            url = baseUrl + "ssp/Telnono/" + url;
            LogUtils.logErrorChunked("CacheDownloadTask", "Controller download--->url:" + url);
            result = FileDownloadManager.getInstance().downloadController(context, url);
        } else {
            result = FileDownloadManager.getInstance().downloadToCache(context, url);
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (callback != null) {
            // Runs on the main thread; a null result would arrive as the string "null".
            callback.onResult(String.valueOf(o));
        }
    }
}

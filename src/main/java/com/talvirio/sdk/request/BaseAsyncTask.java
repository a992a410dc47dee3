/*
 * Runs one HTTP request per AsyncTask. doInBackground builds the body with the subclass's
 * buildParams and sends it through HttpClient.send to getUrl, then wraps the error code and the
 * raw text with createResult for the main-thread step.
 */
package com.talvirio.sdk.request;

import android.os.AsyncTask;

import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.entity.KSBaseEntity;
import com.talvirio.sdk.http.HttpClient;
import com.talvirio.sdk.core.request.data.RequestBody;
import com.talvirio.sdk.core.request.data.ResponseBody;

import java.net.SocketTimeoutException;

abstract class BaseAsyncTask<T extends KSBaseEntity, V extends KSBaseEntity> extends AsyncTask<RequestBody<T>, Void, ResponseBody<V>> {

    protected abstract ResponseBody<V> createResult(int errorCode, String value);

    protected String url;
    protected String cookie;
    protected String tag;

    public BaseAsyncTask(String baseUrl) {
        url = baseUrl;
        // The tag is "Task" plus the current milliseconds plus a number from 100 to 999. For
        // example, millis 12345 and random 421 give "Task12345421". It only labels log lines.
        tag = "Task" + Long.toString(System.currentTimeMillis()) + Integer.toString((int) (Math.random() * 900 + 100));
    }

    @Override
    protected ResponseBody<V> doInBackground(RequestBody<T>... entity) {
        int errorCode = 0;
        String value = "";

        long start = System.currentTimeMillis();

        // Only the first RequestBody is used; TaskManager always passes exactly one.
        String content = buildParams(entity[0]);

        try {
            String fullUrl = getUrl();
            LogUtils.logErrorChunked(this.tag, fullUrl);
            LogUtils.logErrorChunked(this.tag, "httpclient,request:" + content);
            // getUrl must start with "GET:" or "POST:". Otherwise send returns "" with error code
            // 0, and the failure shows only when the response is parsed.
            value = HttpClient.send(fullUrl, content, getCookie());
        } catch (SocketTimeoutException timeout) {
            // A timeout gives 1002 and any other exception gives 1001. value then stays "" because
            // the assignment never ran.
            errorCode = 1002;//network timeout
        } catch (Exception ex) {
            errorCode = 1001;
        }
        if (value != null) {
            LogUtils.logErrorChunked(this.tag, "httpclient,response:" + value);
        }
        LogUtils.logErrorChunked(this.tag, "httpclient,used time:" + (System.currentTimeMillis() - start));
        return createResult(errorCode, value);
    }

    public String getCookie() {
        return cookie;
    }

    protected abstract String buildParams(RequestBody<T> entity);


    public String getUrl() {
        return url;
    }

}

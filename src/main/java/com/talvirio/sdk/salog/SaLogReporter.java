/*
 * Writes ad analytics events to the log at info level under the SaLog tag, each as an event name
 * followed by labelled values: impressions, clicks, requests and video events. This code sends
 * them nowhere else. It is a lazy singleton, and the reporting methods work whether or not
 * setContext has run.
 */
package com.talvirio.sdk.salog;

import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.common.context.BaseContext;

import java.util.List;

/**
 * Analytics sink: every event is recorded in the log.
 */
public class SaLogReporter {

    private static final String TAG = "SaLog";

    private static SaLogReporter instance;
    private BaseContext context;

    public static SaLogReporter getInstance() {
        if (instance == null) {
            instance = new SaLogReporter();
        }
        return instance;
    }

    public void setContext(BaseContext context) {
        this.context = context;
    }

    public void reportAdImpression(String pid) {
        LogUtils.logInfoChunked(TAG, "ad_impression pid:" + pid);
    }

    public void reportAdClick(String pid) {
        LogUtils.logInfoChunked(TAG, "ad_click pid:" + pid);
    }

    public void reportAdRequest(String pid, String stage) {
        LogUtils.logInfoChunked(TAG, "ad_request pid:" + pid + " stage:" + stage);
    }

    public void reportAdRequests(List<String> pids, String stage) {
        // The list is printed through string concatenation, so a null list prints as null.
        LogUtils.logInfoChunked(TAG, "ad_request pids:" + pids + " stage:" + stage);
    }

    public void reportVideoEvent(String pid, String event) {
        LogUtils.logInfoChunked(TAG, "video_event pid:" + pid + " event:" + event);
    }
}

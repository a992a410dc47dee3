/*
 * Formats SDK analytics events as an event name followed by comma-separated key=value pairs and
 * writes them through LogUtils at info level; this code sends them nowhere else. Every public
 * method goes through record, so the output format is set in one place. init keeps the application
 * context, and the tracking methods do not depend on init having run.
 */
package com.talvirio.sdk.other;

import android.content.Context;

import com.talvirio.sdk.common.LogUtils;

/**
 * Analytics sink: every event is recorded with its arguments through LogUtils.
 */
public class FirebaseLog {

    private static final String TAG = "FirebaseLog";

    private static FirebaseLog instance;
    private Context context;

    /**
     * Lazy singleton, so the instance and the context it holds stay in the static field once
     * created.
     */
    public static FirebaseLog getInstance() {
        if (instance == null) {
            instance = new FirebaseLog();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so a passed Activity is not
        // retained here.
        this.context = context.getApplicationContext();
    }

    public void trackSDKInitEvent(String event) {
        record("sdk_init_event", "event=" + event);
    }

    public void trackSDKStepEvent(String step, String pid) {
        record("sdk_step_event", "step=" + step + ",pid=" + pid);
    }

    public void trackSDKStepEvent(String step, String pid, int code, String msg) {
        // This overload appends the error code and message to the same sdk_step_event.
        record("sdk_step_event", "step=" + step + ",pid=" + pid + ",code=" + code + ",msg=" + msg);
    }

    public void trackSDKConfigRequest(String pid, int ok, long time) {
        record("sdk_config_request", "pid=" + pid + ",ok=" + ok + ",time=" + time);
    }

    public void trackSDKClickEvent(String pid, String sourceId, String appId, String network) {
        record("sdk_click_event", "pid=" + pid + ",sourceId=" + sourceId + ",appId=" + appId
                + ",network=" + network);
    }

    public void trackSDKShowEvent(String pid, String sourceId, String appId, String network, int remaining) {
        record("sdk_show_event", "pid=" + pid + ",sourceId=" + sourceId + ",appId=" + appId
                + ",network=" + network + ",remaining=" + remaining);
    }

    /**
     * Refresh events carry only the placement ID.
     */
    public void trackRefreshShowEvent(String pid) {
        record("refresh_show_event", "pid=" + pid);
    }

    public void trackRefreshImpressionEvent(String pid) {
        record("refresh_impression_event", "pid=" + pid);
    }

    public void trackSDKAvailable(String pid, int available, int branch, String channel, String policy) {
        record("sdk_available", "pid=" + pid + ",available=" + available + ",branch=" + branch
                + ",channel=" + channel + ",policy=" + policy);
    }

    public void trackSDKRequest(String pid, int requested, int pool, int cached) {
        record("sdk_request", "pid=" + pid + ",requested=" + requested + ",pool=" + pool
                + ",cached=" + cached);
    }

    public void trackMediationRequest(String pid, int result, int pool, int poolType, int retry,
                                      long startTime, String policy, long elapsed) {
        record("mediation_request", "pid=" + pid + ",result=" + result + ",pool=" + pool
                + ",poolType=" + poolType + ",retry=" + retry + ",startTime=" + startTime
                + ",policy=" + policy + ",elapsed=" + elapsed);
    }

    public void trackSDKWaterfallRequest(String pid, String adUnitId, String networkAppId, int result,
                                         String error, int totalLoopTime, int loopTime, int cachePoolFlag,
                                         int concurrentNum, long duration) {
        // Every value goes through string concatenation, so a null error appears literally; for
        // example, result 1 with a null error logs "...,result=1,error=null,loopTime=...".
        record("sdk_waterfall_request", "pid=" + pid + ",adUnitId=" + adUnitId + ",networkAppId="
                + networkAppId + ",result=" + result + ",error=" + error + ",totalLoopTime=" + totalLoopTime
                + ",loopTime=" + loopTime + ",cachePoolFlag=" + cachePoolFlag + ",concurrentNum="
                + concurrentNum + ",duration=" + duration);
    }

    /**
     * Here the caller's event string becomes the event name itself, so each mediation event type
     * is logged under its own name.
     */
    public void trackMediationAdEvent(int sourceFlag, String event, String pid, String sourceId, String appId) {
        record(event, "sourceFlag=" + sourceFlag + ",pid=" + pid + ",sourceId=" + sourceId
                + ",appId=" + appId);
    }

    /**
     * Same as above, with errorCode and errorMsg appended.
     */
    public void trackMediationAdEvent(int sourceFlag, String event, String pid, String sourceId, String appId,
                                      int errorCode, String errorMsg) {
        record(event, "sourceFlag=" + sourceFlag + ",pid=" + pid + ",sourceId=" + sourceId
                + ",appId=" + appId + ",errorCode=" + errorCode + ",errorMsg=" + errorMsg);
    }

    /**
     * For example, trackSDKInitEvent("ok") ends here as "sdk_init_event event=ok" under the
     * FirebaseLog tag.
     */
    private void record(String event, String params) {
        LogUtils.logInfoChunked(TAG, event + " " + params);
    }
}

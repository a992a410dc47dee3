package com.talvirio.sdk.crazycache.config;

import com.talvirio.sdk.other.FirebaseLog;

/**
 * 广告配置结果回调，成功与失败
 */
class ConfigRequestCallback implements ConfigCallback{

    final ConfigCache owner;
    final String placementId;
    final ConfigCallback callback;
    final long interval;

    ConfigRequestCallback(ConfigCache owner, String placementId, ConfigCallback callback, long interval) {
        this.owner = owner;
        this.placementId = placementId;
        this.callback = callback;
        this.interval = interval;
    }

    @Override
    public void onSuccess() {
        // The loading flag is cleared before the caller is notified, on both the success and
        // failure paths, and a success gives the next failure the full number of retries.
        owner.setLoading(placementId, false);
        owner.failureRetries = 0;

        if (null != callback) {
            callback.onSuccess();
        }

        FirebaseLog.getInstance().trackSDKConfigRequest(placementId, 1, interval);
    }

    @Override
    public void onFailure() {
        owner.setLoading(placementId, false);
        FirebaseLog.getInstance().trackSDKConfigRequest(placementId, 0, interval);

        // 失败后最多重试 3 次
        if (owner.failureRetries < 3) {
            owner.failureRetries ++;
            // Retries pass the caller's original callback, so the caller hears nothing until a
            // later attempt succeeds or retries run out.
            owner.requestConfig(placementId, this.callback);
        } else {
            // The counter is reset so the next request starts with the full number of retries.
            owner.failureRetries = 0;
            if (null != callback) {
                callback.onFailure();
            }
        }
    }
}

/*
 * Routes one placement config response back to ConfigRequestContext. Success forwards the
 * placement id, the response and the ConfigCallback; failure forwards only the callback, so the
 * error number and message of a failed response go no further than this class.
 */
package com.talvirio.sdk.crazycache.config;

import com.talvirio.sdk.core.callback.ResponseCallback;
import com.talvirio.sdk.core.response.ApiResponse;
import com.talvirio.sdk.entity.PlacementEntity;

/**
 * Hands the result of one placement config request back to its ConfigRequestContext.
 */
class ConfigRequestDispatcher implements ResponseCallback<PlacementEntity> {

    private final ConfigRequestContext context;
    /**
     * The placement id the request was made for, handed back on success.
     */
    private final String pid;
    private final ConfigCallback callback;

    ConfigRequestDispatcher(ConfigRequestContext context, String pid, ConfigCallback callback) {
        this.context = context;
        this.pid = pid;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ApiResponse<PlacementEntity> response) {
        context.onSuccess(pid, response, callback);
    }

    @Override
    public void onFailure(ApiResponse<PlacementEntity> response) {
        context.onFailed(callback);
    }
}

package com.talvirio.sdk.core.callback;

import com.talvirio.sdk.core.response.ApiResponse;

/**
 * Result of one request task, delivered on the main thread by ApiRequestTask.
 */
public interface ResponseCallback<V> {

    void onSuccess(ApiResponse<V> response);

    /**
     * Also given a response, so the error number and message can be read.
     */
    void onFailure(ApiResponse<V> response);
}

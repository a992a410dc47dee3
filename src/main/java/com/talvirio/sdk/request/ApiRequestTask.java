/*
 * Base for API calls that run on a thread pool shared by all tasks. BaseAsyncTask performs the
 * HTTP call in the background. On the main thread, buildResult turns the raw body into an
 * ApiResponse using the subclass's parseResponse. That response then goes to the callback set by
 * TaskManager, to onSuccess or onFailure.
 */
package com.talvirio.sdk.request;

import com.talvirio.sdk.core.callback.ResponseCallback;
import com.talvirio.sdk.core.response.ApiResponse;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.KSBaseEntity;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.core.request.data.ResponseBody;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ApiRequestTask<T extends KSBaseEntity, V extends KSBaseEntity> extends BaseAsyncTask<T, V> {

    /**
     * Static and cached, so every task of every subclass shares one pool that grows as needed, and
     * tasks run in parallel.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    protected String requestCookie;

    protected BaseContext context;

    public static ExecutorService getExecutor() {
        return executor;
    }

    ResponseCallback<V> callback;

    /**
     * Hook for subclasses to translate server error numbers. It returns the value unchanged by
     * default, and isSuccess still treats only 0 as success.
     */
    protected int mapErrorCode(int errorCode) {
        return errorCode;
    }

    public void setCallback(ResponseCallback<V> caller) {
        callback = caller;
    }

    /**
     * This field is logged by TaskManager and returned by getRequestCookie. The cookie HttpClient
     * sends comes from BaseAsyncTask.getCookie, which reads a different field.
     */
    public void setRequestCookie(String cookie) {
        requestCookie = cookie;
    }

    @Override
    protected ResponseBody<V> createResult(int errorCode, String value) {
        return new ResponseBody<V>(errorCode, value);
    }


    protected abstract KSResponseEntity<V> parseResponse(ResponseBody<V> baseResult);


    public ApiRequestTask(BaseContext context, String baseUrl) {
        super(baseUrl);
        this.context = context;
    }


    /**
     * Runs on the main thread. Callback must be set first (TaskManager does it), or this throws a
     * NullPointerException.
     */
    @Override
    protected void onPostExecute(ResponseBody<V> result) {
        ApiResponse<V> response = buildResult(result);
        if (isSuccess(response)) {
            callback.onSuccess(response);
        } else {
            callback.onFailure(response);
        }
    }

    protected boolean isSuccess(ApiResponse<V> response) {
        return response.getErrNum() == 0;
    }

    /**
     * A transport error keeps its code, for example 1001 or 1002. A body that parseResponse turns
     * into null becomes 4. Otherwise the parsed error number passes through mapErrorCode, together
     * with the data and the message.
     */
    protected ApiResponse<V> buildResult(ResponseBody<V> result) {
        ApiResponse<V> response = new ApiResponse<V>();
        if (result.getCode() != 0) {
            response.setErrNum(result.getCode());
        } else {
            KSResponseEntity<V> resultEntity = parseResponse(result);
            if (resultEntity == null) {
                response.setErrNum(4);
            } else {
                response.setResponseData(resultEntity.getResponseData());

                response.setErrNum(mapErrorCode(resultEntity.getErrNum()));
                response.setMessage(resultEntity.getMessage());
            }
        }
        return response;
    }

    public String getRequestCookie() {
        return requestCookie;
    }

    public String getTaskClassName() {
        return getClass().getName();
    }
}

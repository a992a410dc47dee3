/*
 * Request task for the native ad service endpoint. It sends the SDKRequestEntity to the server as
 * JSON produced by Gson and parses the reply, through a type token, into a KSResponseEntity
 * holding an SDKNativeAdResponseEntity. The create factory sets the value from
 * StackTraceUtils.getCallerMethodName as the request cookie.
 */
package com.talvirio.sdk.ads.nativead;

import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.request.data.RequestBody;
import com.talvirio.sdk.core.request.data.ResponseBody;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.common.StackTraceUtils;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKNativeAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.request.ApiRequestTask;
import com.talvirio.sdk.setting.endpoints.AdSettings;
import com.google.gson.Gson;

public class NativeRequestTask extends ApiRequestTask<SDKRequestEntity, SDKNativeAdResponseEntity> {

    public NativeRequestTask(BaseContext owner, String apiService) {
        super(owner, apiService);
    }

    public static NativeRequestTask create(BaseContext owner) {
        NativeRequestTask requestTask = new NativeRequestTask(owner, AdSettings.NATIVE_SERVICE);
        // The cookie comes from getCallerMethodName, called inside create.
        requestTask.setRequestCookie(StackTraceUtils.getCallerMethodName());
        return requestTask;
    }

    @Override
    protected KSResponseEntity<SDKNativeAdResponseEntity> parseResponse(ResponseBody<SDKNativeAdResponseEntity> responseBody) {
        // Parsing is delegated to the response body. The NativeResponseTypeToken supplies the
        // generic response type that Gson cannot get from the erased type parameter alone.
        return responseBody.parse(new NativeResponseTypeToken(this));
    }

    @Override
    protected String buildParams(RequestBody<SDKRequestEntity> params) {
        SDKRequestEntity sdkRequestEntity = params.getEntity();
        // The entity is serialized twice, once for this log line and once for the returned body,
        // each time with a new Gson instance.
        LogUtils.logErrorChunked("NativeTaskVideo", "makeRequestParams:::" + new Gson().toJson(sdkRequestEntity));
        LogUtils.logErrorChunked("NativeTaskVideo",
                "makeRequestParams:::size:::" + sdkRequestEntity.getPlacementIds());
        return new Gson().toJson(sdkRequestEntity);
    }

}

/*
 * Builds the reward callback request against the fixed AdSettings.CALLBACK_URL and plugs JSON
 * handling into BaseRequest. Only the entity inside the RequestBody is written with Gson, and the
 * answer is read back as a KSResponseEntity holding an SDKResponseEntity.
 */
package com.talvirio.sdk.ads.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvirio.sdk.common.StackTraceUtils;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.request.BaseRequest;
import com.talvirio.sdk.core.request.data.RequestBody;
import com.talvirio.sdk.core.request.data.ResponseBody;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKCallBackRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.setting.endpoints.AdSettings;

/**
 * The server-side reward callback request: the entity is sent as JSON to the callback endpoint.
 */
public class AdCallbackRequest extends BaseRequest<SDKCallBackRequestEntity, SDKResponseEntity> {

    public AdCallbackRequest(BaseContext context, String url) {
        super(context, url);
    }

    public static AdCallbackRequest create(BaseContext context) {
        AdCallbackRequest request = new AdCallbackRequest(context, AdSettings.CALLBACK_URL);
        // setCallerName receives whatever getCallerMethodName returns while create runs.
        request.setCallerName(StackTraceUtils.getCallerMethodName());
        return request;
    }

    @Override
    protected String serializeRequest(RequestBody<SDKCallBackRequestEntity> requestBody) {
        return new Gson().toJson(requestBody.getData());
    }

    @Override
    protected KSResponseEntity<SDKResponseEntity> parseResponse(ResponseBody<SDKResponseEntity> responseBody) {
        // The anonymous TypeToken subclass keeps the generic arguments at run time, which Gson
        // needs to build the nested SDKResponseEntity rather than a plain map.
        return responseBody.parse(new TypeToken<KSResponseEntity<SDKResponseEntity>>() {});
    }
}

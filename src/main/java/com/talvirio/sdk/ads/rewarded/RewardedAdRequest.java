/*
 * Defines the network request for a rewarded video ad. The body is the request entity written as
 * JSON with Gson. The reply is parsed through a video ad type token into the response wrapper.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.core.request.data.RequestBody;
import com.talvirio.sdk.core.request.data.ResponseBody;
import com.talvirio.sdk.common.StackTraceUtils;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.request.BaseRequest;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.entity.SDKVideoAdResponseEntity;
import com.talvirio.sdk.setting.endpoints.AdSettings;
import com.google.gson.Gson;

public class RewardedAdRequest extends BaseRequest<SDKRequestEntity, SDKVideoAdResponseEntity> {

    public RewardedAdRequest(BaseContext context, String url) {
        super(context, url);
    }

    /**
     * Builds a request aimed at the configured video ad URL and tags it with the caller's method
     * name as found by the stack trace helper.
     */
    public static RewardedAdRequest create(BaseContext context) {

        RewardedAdRequest request = new RewardedAdRequest(context, AdSettings.VIDEO_AD_URL);
        request.setCallerName(StackTraceUtils.getCallerMethodName());
        return request;
    }


    @Override
    protected String serializeRequest(RequestBody<SDKRequestEntity> requestBody) {
        // Only the data part of the body is serialized, so the wrapper's own fields are not
        // written into the JSON.
        SDKRequestEntity requestEntity = requestBody.getData();
        Gson gson = new Gson();
        return gson.toJson(requestEntity);
    }

    @Override
    protected KSResponseEntity<SDKVideoAdResponseEntity> parseResponse(ResponseBody<SDKVideoAdResponseEntity> responseBody) {
        // The type token gets this request, so parsing can use the request's own state.
        return responseBody.parse(new VideoAdResponseTypeToken(this));
    }
}

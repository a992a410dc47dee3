/*
 * Defines the API call for a placement config: the request entity goes out as Gson JSON to
 * AdSettings.configUrl, and the reply is parsed into a KSResponseEntity holding a PlacementEntity.
 */
package com.talvirio.sdk.crazycache.config;

import com.talvirio.sdk.request.ApiRequestTask;
import com.talvirio.sdk.core.request.data.RequestBody;
import com.talvirio.sdk.core.request.data.ResponseBody;
import com.talvirio.sdk.common.StackTraceUtils;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKConfigRequestEntity;
import com.talvirio.sdk.setting.endpoints.AdSettings;
import com.google.gson.Gson;

public class PlacementConfigRequest extends ApiRequestTask<SDKConfigRequestEntity, PlacementEntity> {

    public PlacementConfigRequest(BaseContext context, String url) {
        super(context, url);
    }

    /**
     * Targets AdSettings.configUrl and sets the request cookie to the calling method's name as
     * StackTraceUtils reports it.
     */
    public static PlacementConfigRequest create(BaseContext context) {
        PlacementConfigRequest instance = new PlacementConfigRequest(context, AdSettings.configUrl);
        instance.setRequestCookie(StackTraceUtils.getCallerMethodName());
        return instance;
    }

    @Override
    protected KSResponseEntity<PlacementEntity> parseResponse(ResponseBody<PlacementEntity> body) {
        // ConfigResponseTypeToken tells Gson the type to parse the answer into.
        return body.parse(new ConfigResponseTypeToken(this));
    }

    @Override
    protected String buildParams(RequestBody<SDKConfigRequestEntity> params) {
        // Serializes only the wrapped entity, not the RequestBody around it.
        return new Gson().toJson(params.getEntity());
    }
}

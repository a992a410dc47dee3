/*
 * Sends a placement config request: requestConfig builds a PlacementConfigRequest from the request
 * context and runs it through executeTask with the request entity and a callback typed to
 * PlacementEntity.
 */
package com.talvirio.sdk.crazycache.config;

import com.talvirio.sdk.core.callback.ResponseCallback;
import com.talvirio.sdk.base.BaseRequester;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKConfigRequestEntity;

public class PlacementConfigLoader extends BaseRequester<ConfigRequestContext> {

    public PlacementConfigLoader(ConfigRequestContext requestContext) {
        super(requestContext);
    }

    public void requestConfig(final SDKConfigRequestEntity requestEntity, final ResponseCallback<PlacementEntity> callback) {
        executeTask(PlacementConfigRequest.create(context), requestEntity, callback);
    }

}

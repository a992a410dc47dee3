/*
 * Sends rewarded-ad network calls through the base requester's task execution, using the rewarded
 * context held by the base class. It offers two requests: a callback request with its own entity
 * type, and the video ad request used by the agent.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.ads.callback.AdCallbackRequest;
import com.talvirio.sdk.core.callback.ResponseCallback;
import com.talvirio.sdk.base.BaseRequester;
import com.talvirio.sdk.core.request.BaseRequest;
import com.talvirio.sdk.entity.SDKCallBackRequestEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.entity.SDKVideoAdResponseEntity;

public class RewardedRequestSender extends BaseRequester<RewardedContext> {

    public RewardedRequestSender(RewardedContext context) {
        super(context);
    }

    public void requestConfig(SDKCallBackRequestEntity requestEntity, ResponseCallback<SDKResponseEntity> callback) {
        // A new callback request object is built on each call, so none is shared between calls.
        executeTask(AdCallbackRequest.create(context), requestEntity, callback);
    }

    public void requestRewardAd(SDKRequestEntity requestEntity, ResponseCallback<SDKVideoAdResponseEntity> callback) {
        // The placement id is copied from the entity onto the request before execution, so the
        // request object carries it alongside the body.
        BaseRequest<SDKRequestEntity, SDKVideoAdResponseEntity> videoAdRequest = RewardedAdRequest.create(context);
        videoAdRequest.setPlacementId(requestEntity.getPlacementId());
        executeTask(videoAdRequest, requestEntity, callback);
    }

}

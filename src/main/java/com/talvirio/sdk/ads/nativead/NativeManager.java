/*
 * Sends native ad requests. For each call it creates a new NativeRequestTask bound to the owning
 * context and hands the task, the request entity and the response callback to the inherited
 * executeTask.
 */
package com.talvirio.sdk.ads.nativead;

import com.talvirio.sdk.core.callback.ResponseCallback;
import com.talvirio.sdk.base.BaseRequester;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.entity.SDKNativeAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;

public class NativeManager extends BaseRequester<NativeContext> {

    public NativeManager(NativeContext owner) {
        super(owner);
    }

    public void requestNativeAds(final SDKRequestEntity requestEntity,
                                 final ResponseCallback<SDKNativeAdResponseEntity> listener) {
        // Each call creates a new task, so each request gets its own cookie from create.
        NativeRequestTask requestTask = NativeRequestTask.create(context);
        LogUtils.logErrorChunked("NativeManager",
                "placements size ---" + requestEntity.getPlacementIds());
        executeTask(requestTask, requestEntity, listener);
    }
}

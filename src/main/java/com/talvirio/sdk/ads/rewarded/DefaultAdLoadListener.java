/*
 * Receives video load results and throws them away, since both callback methods have empty bodies
 * and nothing in this class reads the stored rewarded context.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.ads.cache.VideoLoadCallback;
import com.talvirio.sdk.ads.entity.VideoAd;

class DefaultAdLoadListener implements VideoLoadCallback {

    final RewardedContext context;

    DefaultAdLoadListener(RewardedContext context) {
        this.context = context;
    }

    @Override
    public void loadSuccess(VideoAd videoAd) {

    }

    @Override
    public void loadFailed(int errorCode, String errorMessage) {

    }
}

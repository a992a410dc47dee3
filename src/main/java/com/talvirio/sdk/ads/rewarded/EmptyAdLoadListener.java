/*
 * Accepts video load success and failure calls without acting on them, because both method bodies
 * are empty and the kept context is never used here.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.ads.cache.VideoLoadCallback;
import com.talvirio.sdk.ads.entity.VideoAd;

class EmptyAdLoadListener implements VideoLoadCallback {


    final RewardedContext context;

    EmptyAdLoadListener(RewardedContext context) {
        this.context = context;
    }

    @Override
    public void loadSuccess(VideoAd videoAd) {

    }

    @Override
    public void loadFailed(int errorCode, String errorMessage) {

    }
}

/*
 * Passes video load outcomes on to the rewarded context. Success is reported under the placement
 * id that the loaded ad carries. Failure is reported under the placement id given at construction,
 * together with that placement's ad type as looked up in the placement manager.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.ads.cache.VideoLoadCallback;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.entity.PlacementEntity;

class PlacementAdLoadCallback implements VideoLoadCallback {

    final RewardedContext rewardedContext;


    final String placementId;

    PlacementAdLoadCallback(RewardedContext context, String placementId) {
        this.rewardedContext = context;
        this.placementId = placementId;
    }

    @Override
    public void loadSuccess(VideoAd videoAd) {
        // A null ad is dropped, so the context hears of neither success nor failure.
        if (videoAd != null) {
            rewardedContext.adLoadSuccess(videoAd.getPlacementId(), videoAd);
        }

    }

    @Override
    public void loadFailed(int errorCode, String errorMessage) {

        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);

        // If the placement is not configured, the failure is dropped and the context is never
        // told.
        if (null != placementEntity) {
            rewardedContext.adLoadFailed(placementId, placementEntity.getAdType(), errorCode, errorMessage);
        }
    }
}

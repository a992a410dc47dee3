/*
 * Relays video load results to the rewarded context. On success it uses the placement id stored on
 * the ad itself. On failure it uses the placement id fixed at construction and adds the ad type
 * read from the placement manager's entry for it.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.ads.cache.VideoLoadCallback;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.entity.PlacementEntity;

class PlacementAdLoadListener implements VideoLoadCallback {

    final RewardedContext rewardedContext;


    final String placementId;

    PlacementAdLoadListener(RewardedContext context, String placementId) {
        this.rewardedContext = context;
        this.placementId = placementId;
    }

    @Override
    public void loadSuccess(VideoAd videoAd) {
        // A null ad produces no callback to the context at all.
        if (videoAd != null) {
            rewardedContext.adLoadSuccess(videoAd.getPlacementId(), videoAd);
        }

    }

    @Override
    public void loadFailed(int errorCode, String errorMessage) {

        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);

        // An unknown placement swallows the failure, because its ad type cannot be supplied.
        if (null != placementEntity) {
            rewardedContext.adLoadFailed(placementId, placementEntity.getAdType(), errorCode, errorMessage);
        }
    }
}

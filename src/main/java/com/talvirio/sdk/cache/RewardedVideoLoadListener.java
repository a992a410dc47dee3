/*
 * Handles the result of one rewarded video load. A loaded video is tagged, registered with
 * AdPlacementManager by ad id and stored in AdCacheManager at the unit's sort position. Failure
 * and success both finish the group callback once.
 */
package com.talvirio.sdk.cache;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.common.DevWarnings;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

class RewardedVideoLoadListener implements OnRewardedVideoLoadListener {
    final RewardedVideoCacheExecutor executor;
    final AdSize size;
    final PlacementEntity placement;
    final int nativeType;
    final AdUnitEntity adUnit;
    final CacheExecutor.LoadCallback callback;

    RewardedVideoLoadListener(RewardedVideoCacheExecutor executor, AdSize size, PlacementEntity placement, int nativeType, AdUnitEntity adUnit, CacheExecutor.LoadCallback callback) {
        this.executor = executor;
        this.size = size;
        this.placement = placement;
        this.nativeType = nativeType;
        this.adUnit = adUnit;
        this.callback = callback;
    }

    @Override
    public void onLoadFailed(int code, String reason) {
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public void onLoadSuccess(RewardedVideoAd rewardedVideoAd) {
        // A null video skips registration and caching but still finishes the callback below.
        if (rewardedVideoAd != null) {
            String adId = rewardedVideoAd.getAdId();
            String networkSourceName = rewardedVideoAd.getNetworkSourceName();
            // An empty ad id or network name only raises a warning. The video is still registered
            // and cached.
            if (TextUtils.isEmpty(adId)) {
                DevWarnings.warn("adId must not be null,check that if you generate or not!");
            }
            if (TextUtils.isEmpty(networkSourceName)) {
                DevWarnings.warn("networkSourceName must not be null,check that if you generate or not!");
            }
            rewardedVideoAd.setAdType(3);
            AdPlacementManager.getInstance().addRewardedVideoPlacementSource(adId, rewardedVideoAd);
            // The sort position set by buildAdGroups becomes the video's position in the cache.
            AdCacheManager.getInstance().cacheAd(size, placement, nativeType, adUnit.getSortPosition(), rewardedVideoAd);
        }
        if (callback != null) {
            callback.onFinished();
        }
    }
}

/*
 * Receives the result of one interstitial load. On success the ad is tagged, registered by its ad
 * id with AdPlacementManager and stored in AdCacheManager at the unit's sort position. In every
 * case the group callback is finished once, so the group can move on.
 */
package com.talvirio.sdk.cache;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.common.DevWarnings;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

class InterstitialLoadListener implements OnInterstitialLoadListener {
    final InterstitialCacheExecutor executor;
    final AdSize size;
    final PlacementEntity entity;
    final int nativeType;
    final AdUnitEntity adUnit;
    final CacheExecutor.LoadCallback callback;

    InterstitialLoadListener(InterstitialCacheExecutor executor, AdSize size, PlacementEntity entity, int nativeType, AdUnitEntity adUnit, CacheExecutor.LoadCallback callback) {
        this.executor = executor;
        this.size = size;
        this.entity = entity;
        this.nativeType = nativeType;
        this.adUnit = adUnit;
        this.callback = callback;
    }

    @Override
    public void onInterstitialLoadFailed(int code, String reason) {
        LogUtils.logErrorChunked("InterstitialCacheExecutor", "loadInterstitial load  failed");
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public void onInterstitialLoadSuccess(InterstitialAd interstitialAd) {
        LogUtils.logErrorChunked("InterstitialCacheExecutor", "loadInterstitial load  success");
        // A null ad skips registration and caching but still finishes the callback below.
        if (interstitialAd != null) {
            String adId = interstitialAd.getAdId();
            String networkSourceName = interstitialAd.getNetworkSourceName();
            // An empty ad id or network name only raises a warning. The ad is still registered and
            // cached.
            if (TextUtils.isEmpty(adId)) {
                DevWarnings.warn("adId must not be null,check that if you generate or not!");
            }
            if (TextUtils.isEmpty(networkSourceName)) {
                DevWarnings.warn("networkSourceName must not be null,check that if you generate or not!");
            }
            interstitialAd.setAdType(5);
            AdPlacementManager.getInstance().addInterstitialPlacementSourceByAdId(adId, interstitialAd);
            // The unit's sort position, set by buildAdGroups, becomes the ad's position in the
            // cache.
            AdCacheManager.getInstance().cacheAd(size, entity, nativeType, adUnit.getSortPosition(), interstitialAd);
            if (callback == null) {
                return;
            }
        }
        // Reached for both a null ad and a cached ad, and finishes this unit for
        // GroupLoadCallback.
        if (callback != null) {
            callback.onFinished();
        }
    }
}

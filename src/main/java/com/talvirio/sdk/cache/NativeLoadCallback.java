/*
 * Handles the result of one native load started by the banner or native executor. A non-empty
 * result is tagged, registered by ad id and stored in AdCacheManager at the unit's sort position.
 * Both success and failure then finish the group callback once.
 */
package com.talvirio.sdk.cache;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.common.DevWarnings;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

import java.util.List;

class NativeLoadCallback implements OnNativeLoadListener {
    final CacheExecutor executor;
    final AdUnitEntity adUnit;
    final AdSize size;
    final PlacementEntity placement;
    final int nativeType;
    final CacheExecutor.LoadCallback callback;

    NativeLoadCallback(CacheExecutor executor, AdUnitEntity adUnit, AdSize size, PlacementEntity placement, int nativeType, CacheExecutor.LoadCallback callback) {
        this.executor = executor;
        this.adUnit = adUnit;
        this.size = size;
        this.placement = placement;
        this.nativeType = nativeType;
        this.callback = callback;
    }

    @Override
    public void onNativeLoadFailed(int errCode, String reason) {
        // The sort position in the log ties the failure to the unit's index in the supported list.
        LogUtils.logErrorChunked("NativeCacheExecutor", "onNativeLoadFailed  get for position : " + adUnit.getSortPosition());
        //No caching is done here.
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public void onNativeLoadSuccess(List<NativeAd> nativeAdList) {
        LogUtils.logErrorChunked("NativeCacheExecutor", "onNativeLoadSuccess   get for position : " + adUnit.getSortPosition());
        // Only the first ad of the list is cached. A null or empty list caches nothing but still
        // finishes the unit.
        if (nativeAdList != null && nativeAdList.size() != 0) {
            NativeAd nativeAd = nativeAdList.get(0);
            String adId = nativeAd.getAdId();
            // An empty ad id only raises a warning, and the ad is still registered and cached
            // under it.
            if (TextUtils.isEmpty(adId)) {
                DevWarnings.warn("adId must not be null,check that if you generate or not!");
            }
            nativeAd.setAdType(2);
            AdPlacementManager.getInstance().addNativePlacementSourceByAdId(adId, nativeAd);
            // Stored under the same size and native type that the whole group was loaded with.
            AdCacheManager.getInstance().cacheAd(size, placement, nativeType, adUnit.getSortPosition(), nativeAd);
        }
        if (callback != null) {
            callback.onFinished();
        }
    }
}

/*
 * Finishes one banner ad unit's load inside a cache pass and relays later user events. Success and
 * error both end by calling the pass's LoadCallback.onFinished, so the caller learns that this
 * unit is done whatever the outcome. A null ad counts as a finished load with nothing cached.
 * Click and impression events do not go through the cache: the listener is looked up from the
 * default context by placement id each time an event arrives, and the event is dropped when the
 * context or the listener is missing.
 */
package com.talvirio.sdk.cache;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;

/**
 * Ends one banner unit's load. A loaded ad is registered and cached under the unit's sort
 * position; clicks and impressions go to the placement's banner show listener.
 */
class BannerLoadCallback implements OnBannerAdListener {
    final BannerCacheExecutor executor;
    final AdUnitEntity adUnit;
    final AdSize size;
    final PlacementEntity placement;
    /**
     * Passed unchanged to AdCacheManager.cacheAd along with the size and the placement.
     */
    final int nativeType;
    /**
     * May be null; both the success and the error path check it before calling onFinished.
     */
    final CacheExecutor.LoadCallback callback;
    /**
     * Used here only to find the banner show listener for click and impression events.
     */
    final String placementId;

    BannerLoadCallback(BannerCacheExecutor executor, AdUnitEntity adUnit, AdSize size, PlacementEntity placement, int nativeType, CacheExecutor.LoadCallback callback, String placementId) {
        this.executor = executor;
        this.adUnit = adUnit;
        this.size = size;
        this.placement = placement;
        this.nativeType = nativeType;
        this.callback = callback;
        this.placementId = placementId;
    }

    @Override
    public void onAdLoaded(BannerAd ad) {
        LogUtils.logErrorChunked("BannerCacheExecutor", "onAdLoaded get for position : " + adUnit.getSortPosition());
        if (ad != null) {
            // Type 4 marks the ad as banner.
            ad.setAdType(4);
            // The ad is registered by its id before it is cached, so it can also be found by id
            // and not only through the cache.
            AdPlacementManager.getInstance().saveBannerAdByAdId(ad.getAdId(), ad);
            AdCacheManager.getInstance().cacheAd(size, placement, nativeType, adUnit.getSortPosition(), ad);
        }
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public void onAdError(int errorCode, String errorMsg) {
        LogUtils.logErrorChunked("BannerCacheExecutor", "onAdError code:" + errorCode + "---message:" + errorMsg);
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public void onAdClick() {
        OnBannerShowListener listener = getShowListener();
        if (listener != null) {
            listener.onBannerClick();
        }
    }

    @Override
    public void onAdImpression() {
        OnBannerShowListener listener = getShowListener();
        if (listener != null) {
            listener.onBannerImpression();
        }
    }

    private OnBannerShowListener getShowListener() {
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        if (mainContext == null) {
            return null;
        }
        return mainContext.getBannerShowListener(placementId);
    }
}

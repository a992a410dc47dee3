/*
 * Loads one interstitial ad unit for the group loader. A null input, or no adapter for the unit's
 * ad source, finishes the group callback at once. Otherwise the adapter is initialised and
 * loadInterstitialAd gets an InterstitialLoadListener. That listener caches a loaded ad and then
 * finishes the callback.
 */
package com.talvirio.sdk.cache;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

public class InterstitialCacheExecutor extends CacheExecutor {
    public InterstitialCacheExecutor(MainContext mainContext) {
        super(mainContext);
    }

    @Override
    protected void loadAd(AdUnitEntity adUnit, AdSize adSize, PlacementEntity entity, int nativeType, final CacheExecutor.LoadCallback callback) {
        if (adUnit == null || entity == null) {
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }

        String pid = entity.getPlacementId();
        String source = adUnit.getAdSource();
        AbstractAdapter abstractAdapter = AdUnitManager.getInstance().getAvailableAdapter(source);
        if (abstractAdapter != null) {
            abstractAdapter.init(pid, mainContext, adUnit, null);
            LogUtils.logErrorChunked("InterstitialCacheExecutor", "loadInterstitial loadAd---adapter:" + abstractAdapter.getAdapterName() + "----placementId：" + pid + "---sourceId:" + adUnit.getSourceId());
            // The adapter receives null instead of adSize. The size is kept in the listener only
            // so that cacheAd can store the ad under it.
            abstractAdapter.loadInterstitialAd(adUnit, null, entity, new InterstitialLoadListener(this,adSize, entity, nativeType, adUnit, callback));

        } else {
            if (callback != null) {
                callback.onFinished();
            }
        }

    }

}

/*
 * Receives the adapter's interstitial load result for one request started by
 * AdRequestExecutor.loadInterstitial. It holds the request inputs and the unit settings captured
 * at dispatch, so analytics report the values in force when the load began. Both outcomes clear
 * the executor's timeout and stop silently if the executor was cancelled. Otherwise a loaded ad is
 * registered, pooled, reported to the callback and tracked, and a failure is reported to the
 * callback and tracked.
 */
package com.talvirio.sdk.mediation;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.common.DevWarnings;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.log2.DebugLog;
import com.talvirio.sdk.other.FirebaseLog;

class InterstitialLoadCallback implements OnInterstitialLoadListener {
    final AdRequestExecutor requestExecutor;
    final AdUnitEntity adUnitEntity;
    final AdSize adSize;
    final PlacementEntity placementEntity;
    final int nativeType;
    final String placementId;
    final AdLoadCallback callback;
    final String adUnitId;
    final String networkAppId;
    /**
     * Captured at dispatch instead of read from adUnitEntity later, so the tracked values stay
     * those of this request even if the entity changes, as when PolicyCacheCallback resets
     * loopTime to 0 on success.
     */
    final int totalLoopTime;
    final int loopTime;
    final int cachePoolFlag;
    final int concurrentNum;

    InterstitialLoadCallback(AdRequestExecutor loader, AdUnitEntity unit, AdSize size,
                            PlacementEntity placement, int nativeType, String pid,
                            AdLoadCallback cb, String unitId, String appId,
                            int total, int loop, int poolFlag, int concurrent) {
        this.requestExecutor = loader;
        this.adUnitEntity = unit;
        this.adSize = size;
        this.placementEntity = placement;
        this.nativeType = nativeType;
        this.placementId = pid;
        this.callback = cb;
        this.adUnitId = unitId;
        this.networkAppId = appId;
        this.totalLoopTime = total;
        this.loopTime = loop;
        this.cachePoolFlag = poolFlag;
        this.concurrentNum = concurrent;
    }

    @Override
    public void onInterstitialLoadFailed(int code, String message) {
        LogUtils.logErrorChunked("[AdRequestExecutor]", "loadInterstitial load " + " failed");
        requestExecutor.timeout = 0;

        if (requestExecutor.cancelled) return;

        DebugLog.log("[AdRequestExecutor]work for pid:" + placementId +
                ",interstitial load failed,code:" + code + ",message:" + message);

        if (callback != null) {
            callback.onCacheFailed();
        }

        String errorInfo = code + message;
        // Milliseconds elapsed since load() set requestStartTime.
        long duration = System.currentTimeMillis() - requestExecutor.requestStartTime;

        // Status argument 0 marks a failure here; the success path passes 1 with an empty error.
        FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 0,
                errorInfo, totalLoopTime, loopTime, cachePoolFlag, concurrentNum, duration);

    }

    @Override
    public void onInterstitialLoadSuccess(InterstitialAd ad) {
        LogUtils.logErrorChunked("[AdRequestExecutor]", "loadInterstitial load " + " success");

        requestExecutor.timeout = 0;

        if (requestExecutor.cancelled) return;

        if (ad != null) {

            String adId = ad.getAdId();
            String networkSourceName = ad.getNetworkSourceName();

            // Empty ids only produce developer warnings; the ad is still registered and pooled
            // under whatever id it carries.
            if (TextUtils.isEmpty(adId)) {
                DevWarnings.warn("adId must not be null,check that if you generate or not!");
            }

            if (TextUtils.isEmpty(networkSourceName)) {
                DevWarnings.warn("networkSourceName must not be null,check that if you generate or not!");
            }

            // 5 matches the interstitial ad type that AdRequestExecutor.load() dispatches on.
            ad.setAdType(5);
            AdPlacementManager.getInstance().addInterstitialPlacementSourceByAdId(adId, ad);

            // Pool choice uses the entity's current cache pool flag, while the tracking below uses
            // the flag captured at dispatch.
            AdPoolManager.getInstance().routeInterstitial(adUnitEntity.getCachePoolFlag(), adSize,
                    placementEntity, nativeType, adUnitEntity.getSortPosition(), ad);

            DebugLog.log("[AdRequestExecutor]work for pid:" + placementId +
                    ",interstitial load success");

            if (callback != null) {
                callback.onCacheSuccess();
            }

            long duration = System.currentTimeMillis() - requestExecutor.requestStartTime;

            FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 1,
                    "", totalLoopTime, loopTime, cachePoolFlag, concurrentNum, duration);

        } else {
            if (callback != null) {
                callback.onCacheFailed();
            }
        }
    }
}

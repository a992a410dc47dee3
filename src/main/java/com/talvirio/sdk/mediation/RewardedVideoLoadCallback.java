/*
 * Receives the adapter's rewarded video load result for one request started by
 * AdRequestExecutor.loadRewardedVideo, carrying the request inputs and the unit settings captured
 * at dispatch. Both outcomes clear the executor's timeout and stop silently after cancel(). A
 * loaded ad gets type 3, is registered by ad id, placed in a cache pool and tracked before the
 * callback hears of it. A failure is tracked with its code and message and then reported.
 */
package com.talvirio.sdk.mediation;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.common.DevWarnings;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.log2.DebugLog;
import com.talvirio.sdk.other.FirebaseLog;

class RewardedVideoLoadCallback implements OnRewardedVideoLoadListener {
    final AdRequestExecutor requestExecutor;
    final AdUnitEntity adUnitEntity;
    final AdSize adSize;
    final PlacementEntity placementEntity;
    final int nativeType;
    final String placementId;
    final String adUnitId;
    final String networkAppId;
    /**
     * Copied at dispatch, so tracking reports this request's loop values even if the entity's loop
     * time is later reset.
     */
    final int totalLoopTime;
    final int loopTime;
    final int cachePoolFlag;
    final int concurrentNum;
    final AdLoadCallback callback;

    RewardedVideoLoadCallback(AdRequestExecutor loader, AdUnitEntity unit, AdSize size,
                               PlacementEntity placement, int nativeType, String pid,
                               String unitId, String appId, int total, int loop,
                               int poolFlag, int concurrent, AdLoadCallback cb) {
        this.requestExecutor = loader;
        this.adUnitEntity = unit;
        this.adSize = size;
        this.placementEntity = placement;
        this.nativeType = nativeType;
        this.placementId = pid;
        this.adUnitId = unitId;
        this.networkAppId = appId;
        this.totalLoopTime = total;
        this.loopTime = loop;
        this.cachePoolFlag = poolFlag;
        this.concurrentNum = concurrent;
        this.callback = cb;
    }

    @Override
    public void onLoadFailed(int code, String message) {
        requestExecutor.timeout = 0;

        if (requestExecutor.cancelled) return;

        DebugLog.log("[AdRequestExecutor]work for pid:" + placementId +
                ",reward load failed,code:" + code + ",message:" + message);

        // Code and message are joined without a separator, e.g. code 2 and "timeout" give
        // "2timeout".
        String errorInfo = code + message;
        long duration = System.currentTimeMillis() - requestExecutor.requestStartTime;

        FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 0,
                errorInfo, totalLoopTime, loopTime, cachePoolFlag, concurrentNum, duration);

        if (callback != null) {
            callback.onCacheFailed();
        }
    }

    @Override
    public void onLoadSuccess(RewardedVideoAd ad) {
        requestExecutor.timeout = 0;

        if (requestExecutor.cancelled) return;

        // A null ad is reported as a failure without any tracking.
        if (ad != null) {
            String adId = ad.getAdId();
            String networkSourceName = ad.getNetworkSourceName();

            if (TextUtils.isEmpty(adId)) {
                DevWarnings.warn("adId must not be null,check that if you generate or not!");
            }

            if (TextUtils.isEmpty(networkSourceName)) {
                DevWarnings.warn("networkSourceName must not be null,check that if you generate or not!");
            }

            // 3 matches the rewarded video ad type that AdRequestExecutor.load() dispatches on.
            ad.setAdType(3);

            AdPlacementManager.getInstance().addRewardedVideoPlacementSource(adId, ad);
            // The pool is chosen from the entity's current cache pool flag, not the flag copied at
            // dispatch.
            AdPoolManager.getInstance().routeRewardedVideo(adUnitEntity.getCachePoolFlag(),
                    adSize, placementEntity, nativeType, adUnitEntity.getSortPosition(), ad);

            DebugLog.log("[AdRequestExecutor]work for pid:" + placementId +
                    ",reward load success");

            long duration = System.currentTimeMillis() - requestExecutor.requestStartTime;
            FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 1,
                    "", totalLoopTime, loopTime, cachePoolFlag, concurrentNum, duration);

            if (callback != null) {
                callback.onCacheSuccess();
            }
        } else {
            if (callback != null) {
                callback.onCacheFailed();
            }
        }
    }
}

/*
 * Handles native load results for one step of an AdRequestExecutor when the request carries a
 * native type. Each result first zeroes the executor's timeout and is then ignored if the executor
 * was cancelled. On success the kept ad is marked ad type 2, registered by ad id in
 * AdPlacementManager, and routed into AdPoolManager. It is then tracked with its request duration
 * and reported through onCacheSuccess. On failure, a tracking event with the code and message is
 * sent before onCacheFailed.
 */
package com.talvirio.sdk.mediation;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.common.DevWarnings;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.log2.DebugLog;
import com.talvirio.sdk.other.FirebaseLog;

import java.util.List;

/**
 * A variant of NativeLoadListener that carries the native type and routes through
 * routeNative. Unlike NativeLoadListener, it does not set the unit type on the ad.
 */
class NativePlacementLoadListener implements OnNativeLoadListener {
    final AdUnitEntity adUnit;
    final AdSize adSize;
    /**
     * Shared with the request that built this listener. Its timeout is cleared, its cancelled flag
     * is checked and its start time is used for durations.
     */
    final AdRequestExecutor executor;
    final String placementId;
    final AdLoadCallback callback;
    final PlacementEntity placement;
    /**
     * Handed unchanged to routeNative and used for nothing else here.
     */
    final int nativeType;
    final String adUnitId;
    final String networkAppId;
    /**
     * Passed straight into each tracking event. Routing reads the pool flag from adUnit, not from
     * the cachePoolFlag field.
     */
    final int totalLoopTime;
    final int loopTime;
    final int cachePoolFlag;
    final int concurrentNum;

    NativePlacementLoadListener(AdRequestExecutor executor,
                                  AdUnitEntity adUnit,
                                  AdSize adSize,
                                  PlacementEntity placement,
                                  int nativeType,
                                  String placementId,
                                  String adUnitId,
                                  String networkAppId,
                                  int totalLoopTime,
                                  int loopTime,
                                  int cachePoolFlag,
                                  int concurrentNum,
                                  AdLoadCallback callback) {
        this.executor = executor;
        this.adUnit = adUnit;
        this.adSize = adSize;
        this.placement = placement;
        this.nativeType = nativeType;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.networkAppId = networkAppId;
        this.totalLoopTime = totalLoopTime;
        this.loopTime = loopTime;
        this.cachePoolFlag = cachePoolFlag;
        this.concurrentNum = concurrentNum;
        this.callback = callback;
    }

    @Override
    public void onNativeLoadFailed(int errorCode, String errorMsg) {
        LogUtils.logErrorChunked("[AdRequestExecutor]", "onNativeLoadFailed  get for position : " + adUnit.getSortPosition());
        // Cleared before the cancel check, so a late result still resets the executor's timeout.
        executor.timeout = 0;
        if (executor.cancelled) {
            return;
        }
        // The debug text says native rather than banner native, which keeps these entries apart
        // from NativeLoadListener's in the logs.
        DebugLog.log("[AdRequestExecutor]work for pid:" + placementId + ",native load failed");
        // Code and message join with no separator: code 2 and message no fill become 2no fill.
        String error = errorCode + errorMsg;
        long reqDuration = System.currentTimeMillis() - executor.requestStartTime;
        FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 0, error, totalLoopTime, loopTime, cachePoolFlag, concurrentNum, reqDuration);
        if (callback != null) {
            callback.onCacheFailed();
        }
    }

    @Override
    public void onNativeLoadSuccess(List<NativeAd> nativeAds) {
        LogUtils.logErrorChunked("[AdRequestExecutor]", "onNativeLoadSuccess   get for position : " + adUnit.getSortPosition());
        executor.timeout = 0;
        if (executor.cancelled) {
            return;
        }
        // Only the first ad is kept. An empty result calls onCacheFailed without a tracking event.
        if (nativeAds != null && nativeAds.size() != 0) {
            NativeAd nativeAd = nativeAds.get(0);
            String adId = nativeAd.getAdId();
            if (TextUtils.isEmpty(adId)) {
                // A missing id only raises a warning. The ad is still registered and pooled under
                // that id.
                DevWarnings.warn("adId must not be null,check that if you generate or not!");
            }
            nativeAd.setAdType(2);
            AdPlacementManager.getInstance().addNativePlacementSourceByAdId(adId, nativeAd);
            // nativeType is passed along with the sort position; the pool stores the ad by that
            // position.
            AdPoolManager.getInstance().routeNative(adUnit.getCachePoolFlag(),
                    adSize,
                    placement,
                    nativeType,
                    adUnit.getSortPosition(),
                    nativeAd);
            DebugLog.log("[AdRequestExecutor]work for pid:" + placementId + ",native load success");
            // Measured in milliseconds from the executor's request start. The success event uses
            // status 1 and an empty error, and the failure event uses status 0.
            long reqDuration = System.currentTimeMillis() - executor.requestStartTime;
            FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 1, "", totalLoopTime, loopTime, cachePoolFlag, concurrentNum, reqDuration);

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

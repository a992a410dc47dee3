/*
 * Handles native load results for one waterfall step of an AdRequestExecutor. Every result first
 * zeroes the executor's timeout and is dropped if the executor was cancelled. On success the kept
 * ad is stamped with the unit type and ad type 2, registered by ad id in AdPlacementManager, and
 * routed into AdPoolManager. A success tracking event with the request duration is then recorded
 * and onCacheSuccess is called. A failure records a tracking event with the joined code and
 * message before onCacheFailed. A null or empty list calls onCacheFailed with no event.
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
 * Receives native load results for one waterfall request. Only the first returned ad is used, and
 * it goes to the pool through routeNox by sort position.
 */
class NativeLoadListener implements OnNativeLoadListener {
    final AdUnitEntity adUnit;
    final AdSize adSize;
    /**
     * Shared with the request. Callbacks clear its timeout, read its cancelled flag and use its
     * start time for the duration.
     */
    final AdRequestExecutor executor;
    final String placementId;
    final AdLoadCallback callback;
    final PlacementEntity placement;
    final String adUnitId;
    final String networkAppId;
    /**
     * Reported unchanged in every tracking event. The cachePoolFlag field is only reported, and
     * routing takes the flag from adUnit instead.
     */
    final int totalLoopTime;
    final int loopTime;
    final int cachePoolFlag;
    final int concurrentNum;

    NativeLoadListener(AdRequestExecutor executor,
                       AdUnitEntity adUnit,
                       AdSize adSize,
                       PlacementEntity placement,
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
        // Logged before the cancel check, so results that arrive after cancellation still show up
        // here.
        LogUtils.logErrorChunked("[AdRequestExecutor]", "onNativeLoadFailed  get for position : " + adUnit.getSortPosition());
        executor.timeout = 0;
        if (executor.cancelled) {
            return;
        }
        DebugLog.log("[AdRequestExecutor]work for pid:" + placementId + ",banner native load failed");
        // Example: code 3 and message timeout join as 3timeout, with no separator.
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
        if (nativeAds != null && nativeAds.size() != 0) {
            NativeAd nativeAd = nativeAds.get(0);
            String adId = nativeAd.getAdId();
            if (TextUtils.isEmpty(adId)) {
                // This is only a warning. The ad is still saved and pooled with whatever id it
                // has.
                DevWarnings.warn("adId must not be null,check that if you generate or not!");
            }
            // The type comes from the ad unit, and ad type 2 marks the ad as native before it is
            // registered and pooled.
            nativeAd.setType(adUnit.getType());
            nativeAd.setAdType(2);
            AdPlacementManager.getInstance().addNativePlacementSourceByAdId(adId, nativeAd);
            AdPoolManager.getInstance().routeNox(adUnit.getCachePoolFlag(),
                    adSize,
                    placement,
                    adUnit.getSortPosition(),
                    nativeAd);
            DebugLog.log("[AdRequestExecutor]work for pid:" + placementId + ",banner native load success");
            // The duration runs from the executor's request start to this callback, in
            // milliseconds.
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

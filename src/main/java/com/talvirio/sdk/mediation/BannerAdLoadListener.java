/*
 * Receives the result of one banner load attempt for an AdRequestExecutor and turns it into a pool
 * entry, a tracking event and a callback. Before anything else, each load outcome resets the
 * executor's timeout to 0, and the outcome is dropped if the executor was cancelled. On success
 * the ad is stamped with the unit type and ad type 4, registered by ad id in AdPlacementManager,
 * and routed into AdPoolManager by cache pool flag and sort position. A success event with the
 * request duration is then logged and onCacheSuccess is called. Errors and null ads lead to
 * onCacheFailed. Clicks and impressions are forwarded to the banner show listener registered in
 * MainContext.
 */
package com.talvirio.sdk.mediation;

import android.text.TextUtils;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.common.DevWarnings;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.log2.DebugLog;
import com.talvirio.sdk.other.FirebaseLog;

class BannerAdLoadListener implements OnBannerAdListener {
    final String placementId;
    final PlacementEntity placement;
    final AdSize adSize;
    final AdUnitEntity adUnit;
    /**
     * Shared with the request that created this listener. Load callbacks write its timeout and
     * read its cancelled flag and start time.
     */
    final AdRequestExecutor executor;
    final AdLoadCallback callback;
    final String adUnitId;
    final String networkAppId;
    /**
     * These counters and the ids above go unchanged into each tracking event. The cachePoolFlag
     * field is only reported; pool routing reads the flag from adUnit instead.
     */
    final int totalLoopTime;
    final int loopTime;
    final int cachePoolFlag;
    final int concurrentNum;

    BannerAdLoadListener(AdRequestExecutor executor,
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
    public void onAdClick() {
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        if (mainContext == null) {
            return;
        }
        DebugLog.log("[AdRequestExecutor]work for pid:" + placementId + ",banner click");
        // Looked up by the executor's placement id rather than this listener's own field. Nothing
        // is forwarded when no show listener is registered.
        OnBannerShowListener bannerShowListener = mainContext.getBannerShowListener(this.executor.placementId);
        if (bannerShowListener != null) {
            bannerShowListener.onBannerClick();
        }
    }

    @Override
    public void onAdError(int errorCode, String errorMsg) {
        // Cleared before the cancel check, so a result that arrives after cancellation still
        // zeroes the executor's timeout.
        executor.timeout = 0;
        if (executor.cancelled) {
            return;
        }
        DebugLog.log("[AdRequestExecutor]work for pid:" + placementId + ",banner load error,code:" + errorCode + ",message:" + errorMsg);
        // int plus String concatenates with no separator. For example, code 3 and message no fill
        // give 3no fill.
        String error = errorCode + errorMsg;
        // Milliseconds since the executor recorded the start of the request.
        long reqDuration = System.currentTimeMillis() - executor.requestStartTime;
        FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 0, error, totalLoopTime, loopTime, cachePoolFlag, concurrentNum, reqDuration);
        if (callback != null) {
            callback.onCacheFailed();
        }
    }

    @Override
    public void onAdImpression() {
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        if (mainContext == null) {
            return;
        }
        DebugLog.log("[AdRequestExecutor]work for pid:" + placementId + ",banner impression");
        OnBannerShowListener bannerShowListener = mainContext.getBannerShowListener(this.executor.placementId);
        if (bannerShowListener != null) {
            bannerShowListener.onBannerImpression();
        }
    }

    @Override
    public void onAdLoaded(BannerAd ad) {
        executor.timeout = 0;
        if (executor.cancelled) {
            return;
        }
        if (ad != null) {
            // A missing id or source name only raises a developer warning. The ad is still
            // stamped, saved and pooled.
            if (TextUtils.isEmpty(ad.getAdId())) {
                DevWarnings.warn("adId must not be null,check that if you generate or not!");
            }
            if (TextUtils.isEmpty(ad.getNetworkSourceName())) {
                DevWarnings.warn("networkSourceName must not be null,check that if you generate or not!");
            }
            ad.setType(adUnit.getType());
            ad.setAdType(4);
            AdPlacementManager.getInstance().saveBannerAdByAdId(ad.getAdId(), ad);
            AdPoolManager.getInstance().routeNox(adUnit.getCachePoolFlag(),
                    adSize,
                    placement,
                    adUnit.getSortPosition(),
                    ad);
            DebugLog.log("[AdRequestExecutor]work for pid:" + placementId + ",banner load success");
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

/*
 * Keeps filled ads per placement in two slot caches, the high pool AdCache and the low pool
 * LowPoolAdCache, and hands them out with the high pool tried first. A route call picks the pool
 * from a flag. It sizes that pool's slots to the placement's ad-unit clones from ConfigCache,
 * writes the ad at its index, and then tries to fire the placement's one-shot wait listener. A
 * take call polls an ad, then asks AdRequestPolicyManager for another one when a saved request
 * entity exists for the placement. The only state held here is the wait-listener map, keyed by
 * placement id.
 */
package com.talvirio.sdk.mediation;

import android.text.TextUtils;

import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.crazycache.entity.AdRequestTempEntity;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnWaitListener;
import com.talvirio.sdk.other.FirebaseLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds filled ads in a high pool (AdCache) and a low pool (LowPoolAdCache) per placement, hands them
 * out high pool first, and fires one-shot wait listeners once any ad is present.
 */
public class AdPoolManager {

    /**
     * Lazily created shared instance, returned by getInstance.
     */
    public static AdPoolManager instance;

    /**
     * Holds at most one listener per placement id: setWaitListener replaces an earlier one, and
     * dispatchWait removes the entry right after calling it.
     */
    private Map<String, OnWaitListener> waitListeners = new HashMap<>();

    public static AdPoolManager getInstance() {
        if (null == instance) {
            instance = new AdPoolManager();
        }
        return instance;
    }

    /**
     * A null placement yields a null id, which dispatchWait ignores.
     */
    private void notifyPlacementWait(PlacementEntity placementEntity) {
        String adPlacementId = null;
        if (placementEntity != null) {
            adPlacementId = placementEntity.getPlacementId();
        }
        dispatchWait(adPlacementId);
    }

    private void dispatchWait(String adPlacementId) {
        if (!TextUtils.isEmpty(adPlacementId)) {
            // The listener fires only when both pools together hold at least one ad. For example,
            // one high-pool ad and zero low-pool ads give a total of 1, so it is called. A total
            // of 0 leaves the listener in place for a later fill.
            int total = getPrimaryCount(adPlacementId) + getBackupCount(adPlacementId);
            if (total > 0) {
                OnWaitListener listener = getWaitListener(adPlacementId);

                // The entry is removed after a positive total even when no listener was set, so a
                // listener registered afterwards waits for the next fill.
                if (null != listener) {
                    listener.waitBack(adPlacementId);
                }
                // 通知完成后将 waitListener 删除
                removeWaitListener(adPlacementId);
            }
        }
    }

    /**
     * Returns null both when nothing is registered for the id and when null itself was registered.
     */
    public OnWaitListener getWaitListener(String adPlacementId) {
        if(waitListeners.containsKey(adPlacementId)){
            return waitListeners.get(adPlacementId);
        }

        return null;
    }

    /**
     * cachePoolFlag 1 stores into the high pool and 0 into the low pool. Any other value stores nothing
     * but still runs the wait notification.
     */
    public void routeInterstitial(int cachePoolFlag, AdSize adSize, PlacementEntity placementEntity, int nativeType, int index, InterstitialAd ad) {

        if(1 == cachePoolFlag){
            storeInterstitial(adSize, placementEntity, nativeType, index, ad);
        }else if(0 == cachePoolFlag){
            storeBackupInterstitial(adSize, placementEntity, nativeType, index, ad);
        }

        // Notification comes after the store, so the ad just written is already counted when
        // dispatchWait sums the pools.
        notifyPlacementWait(placementEntity);
    }

    public void routeNative(int cachePoolFlag,  AdSize adSize, PlacementEntity placementEntity, int nativeType, int index, NativeAd ad) {

        if (1 == cachePoolFlag) {
            storeNative(adSize, placementEntity, nativeType, index, ad);
        }else if (0 == cachePoolFlag) {
            storeBackupNative(adSize, placementEntity, nativeType, index, ad);
        }

        notifyPlacementWait(placementEntity);
    }

    public void routeRewardedVideo(int cachePoolFlag, AdSize adSize, PlacementEntity placementEntity, int nativeType, int index, RewardedVideoAd ad) {

        if (1 == cachePoolFlag) {
            storeRewardedVideo(adSize, placementEntity, nativeType, index, ad);
        }else if (0 == cachePoolFlag) {
            storeBackupRewardedVideo(adSize, placementEntity, nativeType, index, ad);
        }

        notifyPlacementWait(placementEntity);
    }

    public void routeNox(int cachePoolFlag, AdSize adSize, PlacementEntity placementEntity, int index, NoxAd ad) {

        if (1 == cachePoolFlag) {
            storeNox(adSize, placementEntity, index, ad);
        }else if (0 == cachePoolFlag) {
            storeBackupNox(adSize, placementEntity, index, ad);
        }

        notifyPlacementWait(placementEntity);
    }


    /**
     * The high-pool interstitial slots are resized to the placement's current high-pool ad-unit
     * clones before the ad is written at index. As a result, the slot layout follows the config
     * each time an ad is stored.
     */
    public void storeInterstitial(AdSize adSize, PlacementEntity placementEntity, int nativeType, int index, InterstitialAd ad) {
        String adPlacementId = placementEntity.getPlacementId();

        List<AdUnitEntity> adUnitEntities = ConfigCache.getInstance().getHighPoolAdUnitClones(adPlacementId);
        AdCache.getInstance().resizeInterstitialAds(adPlacementId, adUnitEntities);

        AdCache.getInstance().setInterstitialAd(adSize, placementEntity, index, ad);
    }

    /**
     * Same steps as storeInterstitial for native ads; nativeType is also passed on to setNativeAd.
     */
    public void storeNative(AdSize adSize, PlacementEntity placementEntity, int nativeType, int index, NativeAd ad) {
        String adPlacementId = placementEntity.getPlacementId();

        List<AdUnitEntity> adUnitEntities = ConfigCache.getInstance().getHighPoolAdUnitClones(adPlacementId);
        AdCache.getInstance().resizeNativeAds(adPlacementId, adUnitEntities);

        AdCache.getInstance().setNativeAd(adSize, placementEntity, index, ad, nativeType);
    }

    /**
     * Same steps as storeInterstitial, against AdCache's rewarded-video slots.
     */
    public void storeRewardedVideo(AdSize adSize, PlacementEntity placementEntity, int nativeType, int index, RewardedVideoAd ad) {
        String adPlacementId = placementEntity.getPlacementId();

        List<AdUnitEntity> adUnitEntities = ConfigCache.getInstance().getHighPoolAdUnitClones(adPlacementId);
        AdCache.getInstance().resizeRewardedVideoAds(adPlacementId, adUnitEntities);

        AdCache.getInstance().setRewardedVideoAd(adSize, placementEntity, index, ad);
    }

    /**
     * Same steps as storeInterstitial for NoxAd, without a native type.
     */
    public void storeNox(AdSize adSize, PlacementEntity placementEntity, int index, NoxAd ad) {
        String adPlacementId = placementEntity.getPlacementId();

        List<AdUnitEntity> adUnitEntities = ConfigCache.getInstance().getHighPoolAdUnitClones(adPlacementId);
        AdCache.getInstance().resizeNoxAds(adPlacementId, adUnitEntities);

        AdCache.getInstance().setNoxAd(adSize, placementEntity, index, ad);
    }

    /**
     * Replaces any listener already set for the id. HashMap also accepts a null id, but
     * dispatchWait never fires for an empty or null id.
     */
    public void setWaitListener(String adPlacementId, OnWaitListener listener) {
        waitListeners.put(adPlacementId, listener);
    }

    /**
     * A null or empty id answers false without querying AdCache.
     */
    public boolean hasCachedAd(String adPlacementId, int index) {
        if (TextUtils.isEmpty(adPlacementId)) {
            return false;
        }
        return AdCache.getInstance().hasAdAt(adPlacementId, index);
    }

    public NoxAd takeNoxAd(String adPlacementId) {
        // The low pool is polled only when the high pool returns null, so the result is null when
        // both pools are empty.
        NoxAd noxAd = AdCache.getInstance().pollNoxAd(adPlacementId);
        if (noxAd == null) {
            noxAd = LowPoolAdCache.getInstance().pollNoxAd(adPlacementId);
        }

        // crazyCache 预缓存下一条
        AdRequestTempEntity adRequestTempEntity = AdRequestPolicyManager.getInstance().getRequestEntity(adPlacementId);
        // The refill request is sent whether or not an ad was found. It uses the size, placement
        // id and native type saved in the entity, and is skipped when no entity is saved for this
        // id.
        if (adRequestTempEntity != null){
            AdRequestPolicyManager.getInstance().requestAd(adRequestTempEntity.getAdSize(),
                    adRequestTempEntity.getPlacementId(), adRequestTempEntity.getNativeType());
        }

        return noxAd;
    }

    /**
     * Low-pool counterpart of storeInterstitial: it reads the low-pool ad-unit clones and calls
     * LowPoolAdCache's ensureInterstitialSlots before writing at index.
     */
    public void storeBackupInterstitial(AdSize adSize, PlacementEntity placementEntity, int nativeType, int index, InterstitialAd ad) {
        String adPlacementId = placementEntity.getPlacementId();

        List<AdUnitEntity> adUnitEntities = ConfigCache.getInstance().getLowPoolAdUnitClones(adPlacementId);
        LowPoolAdCache.getInstance().ensureInterstitialSlots(adPlacementId, adUnitEntities);

        LowPoolAdCache.getInstance().setInterstitialAd(adSize, placementEntity, index, ad);
    }

    /**
     * Low-pool counterpart of storeNative, passing nativeType on to LowPoolAdCache.
     */
    public void storeBackupNative(AdSize adSize, PlacementEntity placementEntity, int nativeType, int index, NativeAd ad) {
        String adPlacementId = placementEntity.getPlacementId();

        List<AdUnitEntity> adUnitEntities = ConfigCache.getInstance().getLowPoolAdUnitClones(adPlacementId);
        LowPoolAdCache.getInstance().ensureNativeSlots(adPlacementId, adUnitEntities);

        LowPoolAdCache.getInstance().setNativeAd(adSize, placementEntity, index, ad, nativeType);
    }

    public void storeBackupRewardedVideo(AdSize adSize, PlacementEntity placementEntity, int nativeType, int index, RewardedVideoAd ad) {
        String adPlacementId = placementEntity.getPlacementId();

        List<AdUnitEntity> adUnitEntities = ConfigCache.getInstance().getLowPoolAdUnitClones(adPlacementId);
        LowPoolAdCache.getInstance().ensureRewardedVideoSlots(adPlacementId, adUnitEntities);

        LowPoolAdCache.getInstance().setRewardedVideoAd(adSize, placementEntity, index, ad);
    }

    /**
     * Low-pool counterpart of storeNox.
     */
    public void storeBackupNox(AdSize adSize, PlacementEntity placementEntity, int index, NoxAd ad) {
        String adPlacementId = placementEntity.getPlacementId();

        List<AdUnitEntity> adUnitEntities = ConfigCache.getInstance().getLowPoolAdUnitClones(adPlacementId);
        LowPoolAdCache.getInstance().ensureNoxSlots(adPlacementId, adUnitEntities);

        LowPoolAdCache.getInstance().setNoxAd(adSize, placementEntity, index, ad);
    }

    /**
     * A null or empty id answers false without querying LowPoolAdCache.
     */
    public boolean hasBackupAd(String adPlacementId, int index) {
        if (TextUtils.isEmpty(adPlacementId)) {
            return false;
        }
        return LowPoolAdCache.getInstance().hasAdAt(adPlacementId, index);
    }

    /**
     * Adds the AdCache and LowPoolAdCache counts directly; the per-pool getters below return 0 for
     * an empty id before reaching either cache.
     */
    public int getTotalCachedCount(String adPlacementId) {
        int total = 0;
        total += AdCache.getInstance().countAds(adPlacementId);
        total += LowPoolAdCache.getInstance().countAds(adPlacementId);
        return total;
    }

    public int getPrimaryCount(String adPlacementId) {
        if (TextUtils.isEmpty(adPlacementId)) {
            return 0;
        }
        return AdCache.getInstance().countAds(adPlacementId);
    }

    /**
     * Same high-then-low order and follow-up request as takeNoxAd, for interstitials.
     */
    public InterstitialAd takeInterstitialAd(String adPlacementId) {
        InterstitialAd interstitialAd = AdCache.getInstance().pollInterstitialAd(adPlacementId);
        if (interstitialAd == null) {
            interstitialAd = LowPoolAdCache.getInstance().pollInterstitialAd(adPlacementId);
        }

        // crazyCache 预缓存下一条
        AdRequestTempEntity adRequestTempEntity = AdRequestPolicyManager.getInstance().getRequestEntity(adPlacementId);
        if (adRequestTempEntity != null){
            AdRequestPolicyManager.getInstance().requestAd(adRequestTempEntity.getAdSize(),
                    adRequestTempEntity.getPlacementId(), adRequestTempEntity.getNativeType());
        }

        return interstitialAd;
    }

    public int getBackupCount(String adPlacementId) {
        if (TextUtils.isEmpty(adPlacementId)) {
            return 0;
        }
        return LowPoolAdCache.getInstance().countAds(adPlacementId);
    }

    /**
     * Same high-then-low order and follow-up request as takeNoxAd, for native ads.
     */
    public NativeAd takeNativeAd(String adPlacementId) {
        NativeAd nativeAd = AdCache.getInstance().pollNativeAd(adPlacementId);
        if (nativeAd == null) {
            nativeAd = LowPoolAdCache.getInstance().pollNativeAd(adPlacementId);
        }

        // crazyCache 预缓存下一条
        AdRequestTempEntity adRequestTempEntity = AdRequestPolicyManager.getInstance().getRequestEntity(adPlacementId);
        if (adRequestTempEntity != null){
            AdRequestPolicyManager.getInstance().requestAd(adRequestTempEntity.getAdSize(),
                    adRequestTempEntity.getPlacementId(), adRequestTempEntity.getNativeType());
        }

        return nativeAd;
    }

    /**
     * Same high-then-low order and follow-up request as takeNoxAd, for rewarded video.
     */
    public RewardedVideoAd takeRewardedVideoAd(String adPlacementId) {
        RewardedVideoAd rewardedVideoAd = AdCache.getInstance().pollRewardedVideoAd(adPlacementId);
        if (rewardedVideoAd == null) {
            rewardedVideoAd = LowPoolAdCache.getInstance().pollRewardedVideoAd(adPlacementId);
        }

        // crazyCache 预缓存下一条
        AdRequestTempEntity adRequestTempEntity = AdRequestPolicyManager.getInstance().getRequestEntity(adPlacementId);
        if (adRequestTempEntity != null){
            AdRequestPolicyManager.getInstance().requestAd(adRequestTempEntity.getAdSize(),
                    adRequestTempEntity.getPlacementId(), adRequestTempEntity.getNativeType());
        }

        return rewardedVideoAd;
    }

    public boolean trackAvailability(String adPlacementId) {

        // The high pool is asked hasValidAds, while the low pool is asked hasAd.
        boolean hasHigh = AdCache.getInstance().hasValidAds(adPlacementId);//高级池
        boolean hasLow = LowPoolAdCache.getInstance().hasAd(adPlacementId);//低级池

        int available = 0;
        if (hasHigh || hasLow) {
            available = 1;
        }
        // Branch codes: 0 for neither pool, 1 for high only, 2 for low only, 3 for both. For
        // example, no valid high-pool ad and one low-pool ad give available 1 and branch 2.
        int branch = 0;
        if (hasHigh) {
            branch = 1;
            if (hasLow) {
                branch = 3;
            }
        } else if (hasLow) {
            branch = 2;
        }
        // The event carries the fixed strings "TelnoNo" and "2.0.0" next to the two computed
        // values.
        FirebaseLog.getInstance().trackSDKAvailable(adPlacementId, available, branch, "TelnoNo", "2.0.0");

        return available != 0;
    }

    /**
     * Empty ids are skipped; dispatchWait only reaches here with a non-empty id.
     */
    public void removeWaitListener(String adPlacementId) {
        if (!TextUtils.isEmpty(adPlacementId)) {
            waitListeners.remove(adPlacementId);
        }
    }

}

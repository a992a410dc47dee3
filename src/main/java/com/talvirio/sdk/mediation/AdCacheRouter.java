/*
 * Routes each placement's ad caching, showing, readiness check and reload to one of two back ends,
 * based on the policy code that ConfigCache resolves for that placement. Each method resolves the
 * code again on every call, and the router holds no other state, so a changed config applies to
 * the next call. An exact "2.0.0" goes to AdManager. Any other code goes to AdFetcherDispatcher,
 * MainContext or AdCacheManager. startCache is the exception: it tests for "1.0.0" instead, so a
 * code such as "3.0.0" reaches AdManager there but the other side in every other method.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.AdFetcherDispatcher;
import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.cache.AdCacheManager;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.log2.DebugLog;

/**
 * 广告缓存路由器 - 根据广告位配置的策略版本，分发缓存、展示与就绪检查
 */
public class AdCacheRouter {

    /**
     * Lazily created shared instance, returned by getInstance.
     */
    private static AdCacheRouter instance;

    public static AdCacheRouter getInstance() {
        if (null == instance) {
            instance = new AdCacheRouter();
        }
        return instance;
    }

    // ==================== 广告缓存路由 ====================

    /**
     * 根据 policyCode 路由到对应的广告缓存方法
     * policyCode == "1.0.0" 走 AdFetcherDispatcher
     * 其余 policyCode 走 AdManager
     */
    public void startCache(int nativeType, AdSize adSize, String placementId, OnAdCacheStartListener onAdCacheStartListener){

        // The code is compared as is with equals. For example, "1.0.0" takes AdFetcherDispatcher's
        // loadNativeAd, while "2.0.0" and any unknown code take AdManager's cacheNative.
        String policy = ConfigCache.getInstance().resolvePolicyCode(placementId);

        if (!policy.equals("1.0.0")) {
            DebugLog.log("version branch:2.0.0");
            AdManager.getInstance().cacheNative(nativeType, adSize, placementId, onAdCacheStartListener);
        } else { // policyCode == "1.0.0"
            DebugLog.log("version branch:1.0.0");
            AdFetcherDispatcher.getInstance().loadNativeAd(nativeType, adSize, placementId, onAdCacheStartListener);
        }
    }

    /**
     * 根据 policyCode 路由到对应的广告缓存方法
     */
    public void startNativeCache(AdSize adSize, String placementId, int nativeType, OnAdCacheStartListener onAdCacheStartListener){

        String policy = ConfigCache.getInstance().resolvePolicyCode(placementId);

        // Only an exact "2.0.0" goes to AdManager's cacheBanner. "1.0.0" and any unknown code go
        // to AdFetcherDispatcher's loadBannerAd with the same arguments.
        if (policy.equals("2.0.0")) {
            AdManager.getInstance().cacheBanner(adSize, placementId, nativeType, onAdCacheStartListener);
        } else { // policyCode != "2.0.0"
            AdFetcherDispatcher.getInstance().loadBannerAd(adSize, placementId, nativeType, onAdCacheStartListener);
        }
    }

    /**
     * 根据 policyCode 路由到对应的单一广告缓存方法
     */
    public void startCacheByPlacement(String placementId, OnAdCacheStartListener onAdCacheStartListener){

        String policy = ConfigCache.getInstance().resolvePolicyCode(placementId);

        // Interstitial caching splits the same way: AdManager for "2.0.0", AdFetcherDispatcher for
        // every other code.
        if (policy.equals("2.0.0")) {
            AdManager.getInstance().cacheInterstitial(placementId, onAdCacheStartListener);
        } else { // policyCode != "2.0.0"
            AdFetcherDispatcher.getInstance().loadInterstitialAd(placementId, onAdCacheStartListener);
        }
    }

    // ==================== 广告展示路由 ====================

    /**
     * 根据 policyCode 路由到对应的插屏广告展示方法
     */
    public void showInterstitial(String placementId, OnInterstitialShowListener onInterstitialShowListener) {

        String policy = ConfigCache.getInstance().resolvePolicyCode(placementId);

        if (policy.equals("2.0.0")) {
            AdManager.getInstance().showInterstitial(placementId, onInterstitialShowListener);
        } else { // policyCode != "2.0.0"
            // This path shows through the default context cast to MainContext. When that context
            // is null, the listener (if one was given) receives code -1 and nothing is shown.
            MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
            if (null == mainContext) {
                if(null != onInterstitialShowListener){
                    onInterstitialShowListener.onInterstitialError(-1, "system error");
                }
                return;
            }
            mainContext.showInterstitialAd(placementId, onInterstitialShowListener);
        }
    }

    /**
     * 根据 policyCode 路由到对应的激励视频广告展示方法
     */
    public void showRewardedVideo(String placementId, OnRewardedVideoShowListener onRewardedVideoShowListener) {

        String policy = ConfigCache.getInstance().resolvePolicyCode(placementId);
        // The context is fetched before the policy is checked, but only the non-"2.0.0" branch
        // uses it.
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();

        // The "2.0.0" path through AdManager never needs the default context.
        if (null == mainContext && !policy.equals("2.0.0")) {
            if(null != onRewardedVideoShowListener){
                onRewardedVideoShowListener.onRewardedVideoError(-1, "system error");
            }
            return;
        }

        // Any null context on a non-"2.0.0" code already returned in the guard above, so
        // mainContext is non-null whenever this branch runs.
        if (!policy.equals("2.0.0")) {
            mainContext.showRewardedVideoAd(placementId, onRewardedVideoShowListener);
        } else { // policyCode == "2.0.0"
            AdManager.getInstance().showRewardedVideo(placementId, onRewardedVideoShowListener);
        }
    }

    // ==================== 广告状态检查路由 ====================

    /**
     * 根据 policyCode 路由到对应的广告准备状态检查方法
     */
    public boolean isAdReady(String placementId) {

        String policy = ConfigCache.getInstance().resolvePolicyCode(placementId);

        if (!policy.equals("2.0.0")) {
            // On this side, readiness comes from AdCacheManager, not from AdFetcherDispatcher,
            // which does this side's loading.
            return AdCacheManager.getInstance().isAdReady(placementId);
        } else { // policyCode == "2.0.0"
            return AdManager.getInstance().isAdReady(placementId);
        }
    }

    // ==================== 重载缓存路由 ====================

    /**
     * 根据 policyCode 路由到对应的重载缓存方法
     */
    public void reloadCache(String placementId, OnAdCacheStartListener onAdCacheStartListener){

        String policy = ConfigCache.getInstance().resolvePolicyCode(placementId);

        if (!policy.equals("2.0.0")) {
            // Both branches reload through rewarded-video methods, loadRewardedVideoAd or
            // cacheRewardedVideo, and pass the caller's listener through unchanged.
            AdFetcherDispatcher.getInstance().loadRewardedVideoAd(placementId, onAdCacheStartListener);
        } else { // policyCode == "2.0.0"
            AdManager.getInstance().cacheRewardedVideo(placementId, onAdCacheStartListener);
        }
    }

}

/*
 * Process-wide singleton that starts, caches, checks and shows mediated ads per placement id and
 * source channel. Each load method validates the placement and its ad type, looks up the adapter
 * registered under the channel plus "Mediation", marks the placement loading and hands an init
 * listener to the adapter's initForResult. Loaded ads sit in the four static maps keyed by
 * placement id. Show methods poll those maps, clearing the slot, and pass the ad to the adapter
 * with a listener. The retry methods post tasks to a main-thread handler after 3000 ms, capped by
 * MAX_RETRY_TIME.
 */
package com.talvirio.sdk.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.common.DensityUtils;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.crazycache.entity.ConfigRequestTempEntity;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;
import com.talvirio.sdk.log2.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据placementid和adtype找到对应的聚合逻辑 广告加载队列 广告缓存队列
 */
public class MediationManagerHelper {

    /**
     * Limit on scheduled retries per placement. With 2, the first two calls to any retry method
     * schedule a task, and the third resets the count and clears the loading flag instead.
     */
    private final static int MAX_RETRY_TIME = 2;
    /**
     * Created by getInstance on first use and reused after that.
     */
    private static MediationManagerHelper instance;
    /**
     * Loaded ads keyed by placement id, with one map per ad type. They are static and
     * package-visible, so they outlive any instance. A polled slot keeps its key with a null
     * value.
     */
    static Map<String, InterstitialAd> interstitialAds = new HashMap<>();
    static Map<String, RewardedVideoAd> rewardedVideoAds = new HashMap<>();
    static Map<String, BannerAd> bannerAds = new HashMap<>();
    static Map<String, NativeAd> nativeAds = new HashMap<>();
    /**
     * Per-placement loading state. This class sets it true just before initForResult and false
     * only when the retry limit is reached. isAdAvailable auto-reloads only placements that
     * already have an entry here.
     */
    Map<String, Boolean> loadingFlags = new HashMap<>();
    /**
     * Keyed by placement id alone, so all four retry methods share one count for a given
     * placement.
     */
    Map<String, Integer> retryCounts = new HashMap<>();

    /**
     * Holds at most one wait listener per placement; setWaitListener replaces an earlier one.
     */
    private Map<String, OnWaitListener> waitListeners = new HashMap<>();
    /**
     * Bound to the main looper, so every retry task runs on the main thread once its delay ends.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null-safe failure report. Callers that pass no listener, as isAdAvailable and pollBannerAd
     * do, get no callback at all.
     */
    private void notifyStartFailed(OnAdCacheStartListener startListener, int error, String errorTip) {
        if (startListener != null) {
            startListener.startFailed(error, errorTip);
        }
    }

    /**
     * Schedules one delayed native reload. A missing count starts at 0. A count equal to
     * MAX_RETRY_TIME is reset and the loading flag dropped; otherwise the count is incremented and
     * a NativeRetryTask with the same arguments is posted after 3000 ms. Example: the count goes
     * 0→1 (logged as retry 0), then 1→2 (retry 1), and the next call resets it to 0.
     */
    final void retryNativeLoad(String sourceChannel, int nativeType, AdSize adSize,
                               String placementId, OnAdCacheStartListener startListener) {
        int retryCount = 0;

        if (retryCounts.containsKey(placementId)) {
            retryCount = retryCounts.get(placementId);
        } else {
            retryCounts.put(placementId, 0);
        }

        if (retryCount == MAX_RETRY_TIME) {
            retryCounts.put(placementId, 0);
            // Clearing the flag lets isLoading return false again. Without it, later load calls
            // for this placement would return silently.
            loadingFlags.put(placementId, false);
            return;
        }

        retryCount++;
        retryCounts.put(placementId, retryCount);

        // The logged retry number is zero-based, one less than the stored count.
        DebugLog.log("[MediationManagerHelper]work for pid:" + placementId + ",mediation native ready to retry,retry time:" + (retryCount - 1));

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.postDelayed(new NativeRetryTask(this, placementId, sourceChannel, nativeType, adSize, startListener), 3000);
    }


    /**
     * Follows the same count-and-give-up rule as retryNativeLoad and shares its per-placement
     * count. It posts a BannerRetryTask, which carries no native type.
     */
    final void retryBannerLoad(String sourceChannel, AdSize adSize, String placementId,
                               OnAdCacheStartListener startListener) {
        int retryCount = 0;
        if (retryCounts.containsKey(placementId)) {
            retryCount = retryCounts.get(placementId);
        } else {
            retryCounts.put(placementId, 0);
        }

        if (retryCount == MAX_RETRY_TIME) {
            retryCounts.put(placementId, 0);
            loadingFlags.put(placementId, false);
            return;
        }

        retryCount++;
        retryCounts.put(placementId, retryCount);
        DebugLog.log("[MediationManagerHelper]work for pid:" + placementId + ",mediation banner ready to retry,retry time:" + (retryCount - 1));

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.postDelayed(new BannerRetryTask(this, placementId, sourceChannel, adSize, startListener), 3000);

    }

    /**
     * Follows the same rule as the other retry methods and posts an InterstitialRetryTask holding
     * only the placement, channel and listener.
     */
    final void retryInterstitialLoad(String sourceChannel, String placementid, OnAdCacheStartListener startListener) {
        int retryCount = 0;

        if (retryCounts.containsKey(placementid)) {
            retryCount = retryCounts.get(placementid);
        } else {
            retryCounts.put(placementid, 0);
        }

        if (retryCount == MAX_RETRY_TIME) {
            retryCounts.put(placementid, 0);
            loadingFlags.put(placementid, false);
            return;
        }

        retryCount++;
        retryCounts.put(placementid, retryCount);
        DebugLog.log("[MediationManagerHelper]work for pid:" + placementid + ",mediation interstitial ready to retry,retry time:" + (retryCount - 1));

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.postDelayed(new InterstitialRetryTask(this, placementid, sourceChannel, startListener), 3000);
    }

    /**
     * Follows the same rule for rewarded video and posts a RewardedRetryTask after 3000 ms.
     */
    final void retryRewardedVideoLoad(String sourceChannel, String placementid, OnAdCacheStartListener startListener) {
        int retryCount = 0;

        if (retryCounts.containsKey(placementid)) {
            retryCount = retryCounts.get(placementid);
        } else {
            retryCounts.put(placementid, 0);
        }

        if (retryCount == MAX_RETRY_TIME) {
            retryCounts.put(placementid, 0);
            loadingFlags.put(placementid, false);
            return;
        }

        retryCount++;
        retryCounts.put(placementid, retryCount);
        DebugLog.log("[MediationManagerHelper]work for pid:" + placementid + ",mediation reward ready to retry,retry time:" + (retryCount - 1));

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.postDelayed(new RewardedRetryTask(this, placementid, sourceChannel, startListener), 3000);
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static MediationManagerHelper getInstance() {
        if (instance == null) {
            instance = new MediationManagerHelper();
        }
        return instance;
    }

    /**
     * Builds the adapter lookup key by string concatenation. A channel "abc" gives "abcMediation",
     * and a null channel gives "nullMediation".
     */
    private String getMediationName(String sourceChannel) {
        return sourceChannel + "Mediation";
    }


    /**
     * Fires the placement's wait listener at most once. The entry is removed after the call, and
     * the removal also runs when no listener was registered. Empty ids are ignored.
     */
    final void notifyWaitListener(String placementId) {
        if (!TextUtils.isEmpty(placementId)) {
            OnWaitListener waitListener = getWaitListener(placementId);
            if (waitListener != null) {
                waitListener.waitBack(placementId);
            }
            removeWaitListener(placementId);
        }
    }

    /**
     * Returns null when no listener is registered for the placement.
     */
    public OnWaitListener getWaitListener(String placementId) {
        if (waitListeners.containsKey(placementId)) {
            return waitListeners.get(placementId);
        }
        return null;
    }

    /**
     * Starts a native load. Checks run in this order: non-empty id, placement known to
     * AdPlacementManager with ad type 2, adapter found, default context present, ad unit
     * configured for this channel; each failure goes to startListener with code -1. The loading
     * check runs only after these, so a placement that is already loading returns with no
     * callback.
     */
    public void loadNative(final String sourceChannel, final int nativeType, final AdSize adSize, final String placementId, final OnAdCacheStartListener startListener) {
        if (TextUtils.isEmpty(placementId)) {
            notifyStartFailed(startListener, -1, "no placement");
            return;
        }

        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);

        LogUtils.logErrorChunked("[MediationManagerHelper]", "invalid----" + placementEntity + "----placement:" + placementId);

        if (placementEntity == null) {
            notifyStartFailed(startListener, -1, "placement not available");
            return;
        }

        if (placementEntity.getAdType() != 2) {
            notifyStartFailed(startListener, -1, "ad type is wrong,check your placement id!");
            return;
        }

        String mediationClass = getMediationName(sourceChannel);

        AbstractAdapter mediation = AdUnitManager.getInstance().getAvailableAdapter(mediationClass);

        if (mediation == null) {
            notifyStartFailed(startListener, -1, "mediation branch error");
            return;
        }

        // A default context of another type would throw ClassCastException at this cast.
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();

        if (mainContext == null) {
            notifyStartFailed(startListener, -1, "mediation context error");
            return;
        }

        final AdUnitEntity adUnitEntity = ConfigCache.getInstance().getAdUnitBySource(placementId, sourceChannel);

        if (adUnitEntity == null) {
            notifyStartFailed(startListener, -1, "config error");
            return;
        }

        if (isLoading(placementId)) {
            return;
        }

        // The placement is marked loading before initForResult, so a second call that arrives
        // during init is dropped by isLoading.
        loadingFlags.put(placementId, true);

        DebugLog.log("[MediationManagerHelper]work for pid:" + placementId + ",mediation native load start");

        // The adapter's initForResult gets a NativeInitListener carrying the adapter, ad unit,
        // size, placement, native type, channel and the caller's listener. This method caches no
        // ad itself.
        mediation.initForResult(placementId, mainContext, adUnitEntity, new NativeInitListener(this, mediation, placementId, adUnitEntity, adSize, placementEntity, nativeType, sourceChannel, startListener));
    }

    /**
     * Starts a banner load, with the same checks and order as loadNative except that the ad type
     * must be 4 and the size is resolved first. A passed AdSize object is changed in place.
     */
    public void loadBanner(final String sourceChannel, AdSize adSize, final String placementId, final OnAdCacheStartListener startListener) {
        if (TextUtils.isEmpty(placementId)) {
            notifyStartFailed(startListener, -1, "no placement");
            return;
        }

        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);

        LogUtils.logErrorChunked("[MediationManagerHelper]", "invalid----" + placementEntity + "----placement:" + placementId);

        if (placementEntity == null) {
            notifyStartFailed(startListener, -1, "placement not available");
            return;
        }

        if (placementEntity.getAdType() != 4) {

            notifyStartFailed(startListener, -1, "ad type is wrong,check your placement id!");
            return;
        }

        // A missing size becomes a fresh AdSize, and its fixed-size value then chooses the branch
        // below.
        if (adSize == null) {
            adSize = new AdSize();
        }

        // Fixed sizes map to dp dimensions: 1 gives 320x50, 2 gives 320x100, 3 gives 300x250, and
        // 4 is sized from the screen. Any other value nulls the size and fails the load.
        switch (adSize.getFixedSize()) {
            case 1:
                adSize.setWidth(320);
                adSize.setHeight(50);
                break;
            case 2:
                adSize.setWidth(320);
                adSize.setHeight(100);
                break;
            case 3:
                adSize.setWidth(300);
                adSize.setHeight(250);
                break;
            case 4:
                // Smart size takes the screen width and height converted by DensityUtils.pxToDp.
                // With no default context the size is left as it was and the load goes on.
                BaseContext context = (MainContext) ContextProxy.getDefaultContext();

                if (context != null) {
                    Context realContext = context.getContext();
                    DisplayMetrics dm = realContext.getResources().getDisplayMetrics();
                    int width = (int) DensityUtils.pxToDp(realContext, dm.widthPixels);
                    int height = (int) DensityUtils.pxToDp(realContext, dm.heightPixels);

                    LogUtils.logErrorChunked("[MediationManagerHelper]", "smart banner resize before---widthDp:" + width + "---heightDp:" + height);

                    // Height bands: up to 400 gives 32, up to 720 gives 50, and anything above
                    // gives 90. For example, a screen converted to 360 by 640 yields a 360x50
                    // banner.
                    if (height <= 400) {
                        height = 32;
                    } else if (height <= 720) {
                        height = 50;
                    } else {
                        height = 90;
                    }

                    adSize.setWidth(width);
                    adSize.setHeight(height);

                    LogUtils.logErrorChunked("[MediationManagerHelper]", "smart banner resize after---widthDp:" + width + "---heightDp:" + height);
                }
                break;
            default:
                adSize = null;
        }

        // Only the default branch reaches this check, since every other branch leaves adSize
        // non-null.
        if (adSize == null) {
            notifyStartFailed(startListener, -1, "you must forget set AdSize");
            return;
        }

        String mediationClass = getMediationName(sourceChannel);

        AbstractAdapter mediation = AdUnitManager.getInstance().getAvailableAdapter(mediationClass);

        if (mediation == null) {
            notifyStartFailed(startListener, -1, "mediation branch error");
            return;
        }

        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();

        if (mainContext == null) {
            notifyStartFailed(startListener, -1, "mediation context error");
            return;
        }

        final AdUnitEntity adUnitEntity = ConfigCache.getInstance().getAdUnitBySource(placementId, sourceChannel);

        if (adUnitEntity == null) {
            notifyStartFailed(startListener, -1, "config error");
            return;
        }

        if (isLoading(placementId)) {
            return;
        }

        loadingFlags.put(placementId, true);

        DebugLog.log("[MediationManagerHelper]work for pid:" + placementId + ",mediation banner load start");

        // Unlike the native path, no native type is passed; the resolved size goes to
        // BannerInitListener.
        mediation.initForResult(placementId, mainContext, adUnitEntity, new BannerInitListener(this, mediation, adUnitEntity, adSize, placementEntity, placementId, sourceChannel, startListener));
    }

    /**
     * Replaces any listener already set for the placement. HashMap also accepts a null id as a
     * key.
     */
    public void setWaitListener(String placementId, OnWaitListener waitListener) {
        waitListeners.put(placementId, waitListener);
    }

    /**
     * Starts an interstitial load, with the same checks and order as loadNative, ad type 5 and no
     * size.
     */
    public void loadInterstitial(final String sourceChannel, final String placementId,
                                 final OnAdCacheStartListener startListener) {
        if (TextUtils.isEmpty(placementId)) {
            notifyStartFailed(startListener, -1, "no placement");
            return;
        }

        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);

        LogUtils.logErrorChunked("[MediationManagerHelper]", "invalid----" + placementEntity + "----placement:" + placementId);

        if (placementEntity == null) {
            notifyStartFailed(startListener, -1, "placement not available");
            return;
        }

        if (placementEntity.getAdType() != 5) {
            notifyStartFailed(startListener, -1, "ad type is wrong,check your placement id!");
            return;
        }

        String mediationClass = getMediationName(sourceChannel);

        AbstractAdapter mediation = AdUnitManager.getInstance().getAvailableAdapter(mediationClass);

        if (mediation == null) {
            notifyStartFailed(startListener, -1, "mediation branch error");
            return;
        }

        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();

        if (mainContext == null) {
            notifyStartFailed(startListener, -1, "mediation context error");
            return;
        }

        final AdUnitEntity adUnitEntity = ConfigCache.getInstance().getAdUnitBySource(placementId, sourceChannel);

        if (adUnitEntity == null) {
            notifyStartFailed(startListener, -1, "config error");
            return;
        }

        if (isLoading(placementId)) {
            return;
        }

        loadingFlags.put(placementId, true);

        DebugLog.log("[MediationManagerHelper]work for pid:" + placementId + ",mediation interstitial load start");

        mediation.initForResult(placementId, mainContext, adUnitEntity, new InterstitialInitListener(this, mediation, adUnitEntity, placementEntity, placementId, sourceChannel, startListener));
    }

    /**
     * Shows a cached interstitial. It checks the placement and type 5 against ConfigCache rather
     * than AdPlacementManager, then polls the cached ad, then looks up the adapter. Every failure
     * goes to onInterstitialError with code -1.
     */
    public void showInterstitial(String sourceChannel, final String placementId, OnInterstitialShowListener showListener) {
        if (TextUtils.isEmpty(placementId)) {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "no placement");
            }
            return;
        }

        PlacementEntity placementEntity = ConfigCache.getInstance().getPlacement(placementId);

        LogUtils.logErrorChunked("[MediationManagerHelper]", "invalid----" + placementEntity + "----placement:" + placementId);

        if (placementEntity == null) {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "placement not available");
            }
            return;
        }

        if (placementEntity.getAdType() != 5) {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "ad type is wrong,check your placement id!");
            }
            return;
        }

        // Polling clones the ad and nulls its slot. From here on the cached ad is consumed, even
        // if the adapter lookup below fails.
        final InterstitialAd interstitialAd = pollInterstitialAd(placementId);

        if (interstitialAd == null) {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "ad source not available");
            }
            return;
        }

        String mediationClass = getMediationName(sourceChannel);

        AbstractAdapter mediation = AdUnitManager.getInstance().getAvailableAdapter(mediationClass);

        if (mediation == null) {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "not support branch");
            }
            return;
        }

        // The forwarder passed to the adapter holds this helper, the placement, the caller's
        // listener and the channel.
        InterstitialShowForwarder forwarder = new InterstitialShowForwarder(this, placementId, showListener, sourceChannel);

        mediation.showInterstitialAd(interstitialAd, forwarder);
    }

    /**
     * Shows a cached rewarded video in the same order as showInterstitial, with ad type 3. Errors
     * go to onRewardedVideoError, and the adapter gets a MediationVideoListener.
     */
    public void showRewardedVideo(String sourceChannel, final String placementId, final OnRewardedVideoShowListener showListener) {
        if (TextUtils.isEmpty(placementId)) {
            if (showListener != null) {
                showListener.onRewardedVideoError(-1, "no placement");
            }
            return;
        }

        PlacementEntity placementEntity = ConfigCache.getInstance().getPlacement(placementId);

        LogUtils.logErrorChunked("[MediationManagerHelper]", "invalid----" + placementEntity + "----placement:" + placementId);

        if (placementEntity == null) {
            if (showListener != null) {
                showListener.onRewardedVideoError(-1, "placement not available");
            }
            return;
        }

        if (placementEntity.getAdType() != 3) {
            if (showListener != null) {
                showListener.onRewardedVideoError(-1, "ad type is wrong,check your placement id!");
            }
            return;
        }

        final RewardedVideoAd rewardedVideoAd = pollRewardedVideoAd(placementId);

        if (rewardedVideoAd == null) {
            if (showListener != null) {
                showListener.onRewardedVideoError(-1, "ad source not available");
            }
            return;
        }

        String mediationClass = getMediationName(sourceChannel);

        AbstractAdapter mediation = AdUnitManager.getInstance().getAvailableAdapter(mediationClass);

        if (mediation == null) {
            if (showListener != null) {
                showListener.onRewardedVideoError(-1, "not support branch");
            }
            return;
        }

        MediationVideoListener mediationVideoListener = new MediationVideoListener(this, placementId, showListener, sourceChannel);

        mediation.showRewardedVideo(rewardedVideoAd, mediationVideoListener);
    }

    /**
     * Reports whether a usable ad is cached. When none is, it may start a reload as a side effect.
     * It returns false for empty ids, unknown placements, or an ad type other than 2, 3, 4 or 5.
     */
    public boolean isAdAvailable(String sourceChannel, String placementId) {
        boolean avail = false;

        if (TextUtils.isEmpty(placementId)) {
            return avail;
        }
        if (TextUtils.isEmpty(sourceChannel)) {
            return avail;
        }

        PlacementEntity placementEntity = ConfigCache.getInstance().getPlacement(placementId);

        if (placementEntity == null) {
            return avail;
        }

        // The cases follow the placement ad type: 2 native, 4 banner, 5 interstitial and 3
        // rewarded video, the same types the load and show methods require.
        switch (placementEntity.getAdType()) {
            case 2:
                NativeAd nativeAd = getNativeAd(placementId);

                if (nativeAd != null) {
                    String mediationClass = getMediationName(sourceChannel);

                    AbstractAdapter mediation = AdUnitManager.getInstance().getAvailableAdapter(mediationClass);

                    if (mediation != null) {
                        // A cached native ad counts only if the channel's adapter reports it
                        // valid. With no adapter the result stays false.
                        avail = mediation.isNativeAdValid(nativeAd);
                    }
                } else {
                    // A reload starts only when the placement has a loading entry set to false and
                    // a temporary request config exists. This call still returns false.
                    if (loadingFlags.containsKey(placementId)) {
                        boolean isLoading = loadingFlags.get(placementId);

                        if (!isLoading) {
                            ConfigRequestTempEntity configRequestTempEntity = ConfigCache.getInstance().getTempConfig(placementId);

                            if (configRequestTempEntity != null) {
                                int nativeType = configRequestTempEntity.getNativeType();

                                AdSize adSize = configRequestTempEntity.getAdSize();

                                // The reload uses the stored native type and size with no start
                                // listener, so any failure to start is silent.
                                loadNative(sourceChannel, nativeType, adSize, placementId, null);
                            }
                        }
                    }
                }
                break;
            case 4:
                BannerAd bannerAd = getBannerAd(placementId);

                if (bannerAd != null) {
                    // Banners need only a non-empty ad id; no adapter is consulted.
                    if (!TextUtils.isEmpty(bannerAd.getAdId())) {
                        avail = true;
                    }
                } else {
                    if (loadingFlags.containsKey(placementId)) {
                        boolean isLoading = loadingFlags.get(placementId);

                        if (!isLoading) {
                            ConfigRequestTempEntity configRequestTempEntity = ConfigCache.getInstance().getTempConfig(placementId);

                            if (configRequestTempEntity != null) {
                                AdSize adSize = configRequestTempEntity.getAdSize();

                                loadBanner(sourceChannel, adSize, placementId, null);
                            }
                        }
                    }
                }
                break;
            case 5:
                InterstitialAd interstitialAd = getInterstitialAd(placementId);

                if (interstitialAd != null) {
                    String adId = interstitialAd.getAdId();

                    if (!TextUtils.isEmpty(adId)) {
                        String mediationClass = getMediationName(sourceChannel);

                        AbstractAdapter mediation = AdUnitManager.getInstance().getAvailableAdapter(mediationClass);

                        if (mediation != null) {
                            // The adapter decides interstitial availability from the cached ad id.
                            avail = mediation.isInterstitialAvailable(adId);
                        }
                    }
                } else {
                    if (loadingFlags.containsKey(placementId)) {
                        boolean isLoading = loadingFlags.get(placementId);

                        if (!isLoading) {
                            ConfigRequestTempEntity configRequestTempEntity = ConfigCache.getInstance().getTempConfig(placementId);

                            if (configRequestTempEntity != null) {
                                // The temp config only gates this reload; none of its values are
                                // passed on.
                                loadInterstitial(sourceChannel, placementId, null);
                            }
                        }
                    }
                }
                break;
            case 3:
                RewardedVideoAd rewardedVideoAd = getRewardedVideoAd(placementId);

                if (rewardedVideoAd != null) {
                    String adId = rewardedVideoAd.getAdId();

                    if (!TextUtils.isEmpty(adId)) {
                        String mediationClass = getMediationName(sourceChannel);

                        AbstractAdapter mediation = AdUnitManager.getInstance().getAvailableAdapter(mediationClass);

                        if (mediation != null) {
                            // The adapter likewise decides rewarded availability from the cached
                            // ad id.
                            avail = mediation.isRewardedVideoAvailable(adId);
                        }
                    }
                } else {
                    if (loadingFlags.containsKey(placementId)) {
                        boolean isLoading = loadingFlags.get(placementId);

                        if (!isLoading) {
                            ConfigRequestTempEntity configRequestTempEntity = ConfigCache.getInstance().getTempConfig(placementId);

                            if (configRequestTempEntity != null) {
                                loadRewardedVideo(sourceChannel, placementId, null);
                            }
                        }
                    }
                }
                break;
        }

        DebugLog.log("[MediationManagerHelper]work for pid:" + placementId + ",mediation has available:" + avail);

        return avail;
    }

    /**
     * Returns null both when the placement was never cached and after its ad was polled.
     */
    public BannerAd getBannerAd(String placementId) {
        if (bannerAds.containsKey(placementId)) {
            return bannerAds.get(placementId);
        }
        return null;
    }

    /**
     * Starts a rewarded-video load, with the same checks and order as loadNative, ad type 3 and no
     * size.
     */
    public void loadRewardedVideo(final String sourceChannel, final String placementId, final OnAdCacheStartListener startListener) {
        if (TextUtils.isEmpty(placementId)) {
            notifyStartFailed(startListener, -1, "no placement");
            return;
        }

        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);

        LogUtils.logErrorChunked("[MediationManagerHelper]", "invalid----" + placementEntity + "----placement:" + placementId);

        if (placementEntity == null) {
            if (startListener != null) {
                startListener.startFailed(-1, "placement not available");
            }
            return;
        }

        if (placementEntity.getAdType() != 3) {
            notifyStartFailed(startListener, -1, "ad type is wrong,check your placement id!");
            return;
        }

        String mediationClass = getMediationName(sourceChannel);

        AbstractAdapter mediation = AdUnitManager.getInstance().getAvailableAdapter(mediationClass);

        if (mediation == null) {
            notifyStartFailed(startListener, -1, "mediation branch error");
            return;
        }

        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();

        if (mainContext == null) {
            notifyStartFailed(startListener, -1, "mediation context error");
            return;
        }

        final AdUnitEntity adUnitEntity = ConfigCache.getInstance().getAdUnitBySource(placementId, sourceChannel);

        if (adUnitEntity == null) {
            notifyStartFailed(startListener, -1, "config error");
            return;
        }

        if (isLoading(placementId)) {
            return;
        }

        loadingFlags.put(placementId, true);

        DebugLog.log("[MediationManagerHelper]work for pid:" + placementId + ",mediation reward load start");

        mediation.initForResult(placementId, mainContext, adUnitEntity, new RewardedInitListener(this, mediation, adUnitEntity, placementEntity, placementId, sourceChannel, startListener));
    }

    public InterstitialAd getInterstitialAd(String placementId) {
        if (interstitialAds.containsKey(placementId)) {
            return interstitialAds.get(placementId);
        }
        return null;
    }


    public NativeAd getNativeAd(String placementId) {
        if (nativeAds.containsKey(placementId)) {
            return nativeAds.get(placementId);
        }
        return null;
    }

    public RewardedVideoAd getRewardedVideoAd(String placementId) {
        if (rewardedVideoAds.containsKey(placementId)) {
            return rewardedVideoAds.get(placementId);
        }
        return null;
    }

    /**
     * Returns false for placements that were never marked and the stored flag for all others.
     */
    public boolean isLoading(String placementId) {
        if (loadingFlags.containsKey(placementId)) {
            return loadingFlags.get(placementId);
        }
        return false;
    }

    /**
     * Takes the cached banner and returns a clone, leaving the key with a null value. It then
     * starts a banner reload from the temp config and channel stored in ConfigCache. With no temp
     * config, no reload starts but the clone is still returned.
     */
    public BannerAd pollBannerAd(String placementid) {
        if (bannerAds.containsKey(placementid)) {
            BannerAd bannerAd = bannerAds.get(placementid);

            if (bannerAd != null) {
                BannerAd returnAd = (BannerAd) bannerAd.clone();

                bannerAds.put(placementid, null);

                ConfigRequestTempEntity configRequestTempEntity = ConfigCache.getInstance().getTempConfig(placementid);

                String channelName = ConfigCache.getInstance().getChannelName(placementid);

                if (configRequestTempEntity != null) {
                    // The reload uses the temp config's placement id and ConfigCache's channel
                    // name rather than the argument, and it passes no start listener.
                    loadBanner(channelName, configRequestTempEntity.getAdSize(), configRequestTempEntity.getPlacementId(), null);
                }
                return returnAd;
            }
        }
        return null;
    }

    /**
     * Takes the cached interstitial as a clone and nulls its slot. Unlike pollBannerAd, it starts
     * no reload.
     */
    public InterstitialAd pollInterstitialAd(String placementid) {
        if (interstitialAds.containsKey(placementid)) {
            InterstitialAd interstitialAd = interstitialAds.get(placementid);

            if (interstitialAd != null) {
                InterstitialAd returnAd = (InterstitialAd) interstitialAd.clone();

                interstitialAds.put(placementid, null);
                return returnAd;
            }
        }
        return null;
    }

    /**
     * Does the same take-and-clear as pollInterstitialAd for rewarded video, again with no reload.
     */
    public RewardedVideoAd pollRewardedVideoAd(String placementId) {
        if (rewardedVideoAds.containsKey(placementId)) {
            RewardedVideoAd rewardedVideoAd = rewardedVideoAds.get(placementId);

            if (rewardedVideoAd != null) {
                RewardedVideoAd returnAd = (RewardedVideoAd) rewardedVideoAd.clone();

                rewardedVideoAds.put(placementId, null);

                return returnAd;
            }
        }

        return null;
    }

    /**
     * Empty ids are ignored, and removing an absent entry changes nothing.
     */
    public void removeWaitListener(String placementId) {
        if (!TextUtils.isEmpty(placementId)) {
            waitListeners.remove(placementId);
        }
    }
}

/*
 * Connects the mediation layer to the Facebook Audience Network SDK for rewarded videos,
 * interstitials, native and native-banner ads, and banners. The load methods check their inputs,
 * build an SDK ad object and attach a listener that turns SDK callbacks into calls on the
 * mediation listeners and into paired MediationActionLog and FirebaseLog events. For most formats,
 * a loaded SDK object is stored in a per-instance map under an id from generateAdId, and an
 * SDK-neutral entity carrying that id is passed back; later show, availability and destroy calls
 * find the SDK object by that id. Show listeners are saved at show time in maps keyed the same
 * way, so callbacks that fire after showing reach the right caller. Native SDK objects go into a
 * cached map when they load and are copied into an impression map each time they are read.
 */
package com.talvirio.sdk.ads.adapters.facebook;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.talvirio.sdk.BuildConfig;
import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.listener.NoxMediaListener;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.listener.OnNativeTemplateStateListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoRequestListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AdSource;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;
import com.talvirio.sdk.other.FirebaseLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.talvirio.sdk.ads.entity.NativeAd.NATIVE_TYPE_AUTO_FILL_BOTTOM;
import static com.talvirio.sdk.ads.entity.NativeAd.NATIVE_TYPE_BOTTOM_INSTALL;
import static com.talvirio.sdk.ads.entity.NativeAd.NATIVE_TYPE_BOTTOM_INSTALL_2;
import static com.talvirio.sdk.ads.entity.NativeAd.NATIVE_TYPE_CUSTOM;
import static com.talvirio.sdk.ads.entity.NativeAd.NATIVE_TYPE_FEED;
import static com.talvirio.sdk.ads.entity.NativeAd.NATIVE_TYPE_ICON;
import static com.talvirio.sdk.ads.entity.NativeAd.NATIVE_TYPE_MAGIC_FLOAT;
import static com.talvirio.sdk.ads.entity.NativeAd.NATIVE_TYPE_NATIVE_CARD;
import static com.talvirio.sdk.ads.entity.NativeAd.NATIVE_TYPE_SIMPLE_FEED;

@Keep
public class FacebookAdapter extends AbstractAdapter {

    private static final String TAG = "FacebookAdapter";

    /**
     * Read once from BuildConfig; errorLog prints only when it is true, and all diagnostic output
     * in this class goes through errorLog.
     */
    private final boolean logable = BuildConfig.LOG_DEBUG;

    //full screen video
    private Map<String, RewardedVideoAd> rewardedVideoAds = new HashMap<>();
    /**
     * The rewarded map above and this one hold SDK objects. loadInterstitialAd and
     * showInterstitialAd key this map by the generated ad id, while loadFullScreenVideo and
     * showFullScreenVideo key it by placement id. Interstitial entries keyed by ad id are added in
     * onAdLoaded and removed by clearShowedInterstitial.
     */
    private Map<String, InterstitialAd> interstitialAds = new HashMap<>();
    /**
     * Set before AudienceNetworkAds.initialize is called, so this instance calls initialize at
     * most once, even if isInitialized still reports false on a later init call.
     */
    private boolean isInit = false;

    //native
    private Map<String, NativeAd> nativeFacebookCachedSources = new HashMap<>();
    /**
     * Native-banner counterpart of the native cache above. saveFacebookNativeBannerSource writes
     * it under nativeFacebookBannerImpressionLock, keyed by the id that is also set on the
     * returned entity.
     */
    private Map<String, NativeBannerAd> nativeFacebookBannerCachedSources = new HashMap<>();
    /**
     * Filled only by the get*ImpressionSource methods, which copy the current cached value (null
     * included) into it. The plain getters getFacebookNativeSource and getFacebookNativeBanner
     * read only these maps.
     */
    private Map<String, NativeAd> nativeFacebookImpressionSources = new HashMap<>();
    private Map<String, NativeBannerAd> nativeFacebookBannerImpressionSources = new HashMap<>();
    /**
     * Each lock guards the write into the cached map and the cache-to-impression copy for its ad
     * kind. The remove methods and the plain getters touch the same maps without taking the lock.
     */
    private final Object nativeFacebookImpressionLock = new Object();
    private final Object nativeFacebookBannerImpressionLock = new Object();

    //banner
    private Map<String, Boolean> bannerLoad = new HashMap<>();
    /**
     * Holds the loaded AdView for each banner ad id until destroyBannerAd removes it. bannerLoad,
     * above, records each id whose first onAdLoaded has been reported, so repeat onAdLoaded calls
     * for the same id report nothing.
     */
    private Map<String, AdView> facebookBannerViews = new HashMap<>();

    public FacebookAdapter(String adapterName) {
        super(adapterName);
    }

    /**
     * Factory that returns null when ConfigCheckHelper reports that the SDK class
     * com.facebook.ads.Ad is not present. Callers must handle a null adapter.
     */
    public static FacebookAdapter setupAdapter(String adapterName) {
        if (ConfigCheckHelper.checkIfPackageMainClass("com.facebook.ads.Ad")) {
            return new FacebookAdapter(adapterName);
        }
        return null;
    }

    /**
     * Logs at error level under the given tag, but only when logable is true. It is used for all
     * trace output, not only for errors.
     */
    private void errorLog(String tag, String msg) {
        if (logable) {
            Log.e(tag, msg);
        }
    }

    @Override
    public String getAdapterName() {
        return super.getAdapterName();
    }

    /**
     * Runs the base init first, then starts the Audience Network SDK if neither this instance nor
     * the SDK has already done so. The load methods need AudienceNetworkAds.isInitialized to be
     * true, and they fail with "params error" until it is.
     */
    @Override
    public void init(String pid, BaseContext context, AdUnitEntity config,
                     OnVideoPlacementAvailableListener availableListener) {
        super.init(pid, context, config, availableListener);
        if (!isInit && !AudienceNetworkAds.isInitialized(context.getContext())) {
            isInit = true;
            AudienceNetworkAds.initialize(context.getContext());
        }
    }

    /**
     * Loads one rewarded video for the placement. Null entities fail at once, before any logging.
     * After the start event is logged, an empty source id, a missing context or an uninitialized
     * SDK also fail with "params error", with no matching fail event. The SDK listener then
     * reports the result and, after a show, forwards clicks, impressions, completion and close.
     */
    @Override
    public void loadRewardedVideo(AdUnitEntity networkEntity, AdSize adSize, PlacementEntity placementEntity, OnRewardedVideoLoadListener videoListener) {
        if (placementEntity == null || networkEntity == null) {
            if (videoListener != null) {
                videoListener.onLoadFailed(-1, "params error");
            }
            return;
        }
        String sourceId;
        String placementId;
        String appId;
        String reqId;
        String configSessionId;
        String adId;
        placementId = placementEntity.getPlacementId();
        sourceId = networkEntity.getSourceId();
        appId = networkEntity.getNetworkAppId();
        reqId = placementEntity.getBidRequestId();
        configSessionId = placementEntity.getConfigSessionId();
        // One id per load call, captured by every callback below. It keys rewardedVideoAds and
        // videoShowListeners and is set on the returned entity, which is how showRewardedVideo
        // finds this SDK object.
        adId = generateAdId(placementId);
        // Code 3000 is logged next to the mediation_request_start event. The same pairing holds
        // across the class: 3001 with request_success, 3002 with impression and 3003 with click.
        MediationActionLog.getInstance().mediationActionLog(3000, AdSource.SOURCE_FLAG_FACEBOOK, placementId, sourceId, appId, reqId, configSessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_start", placementId, sourceId, appId);
        if (TextUtils.isEmpty(sourceId) || getContext() == null || !AudienceNetworkAds.isInitialized(getContext())) {
            if (videoListener != null) {
                videoListener.onLoadFailed(-1, "params error");
            }
            return;
        }
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(context, sourceId);
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            // A failed load is never put in rewardedVideoAds, so it is destroyed here directly.
            // The availability listener is also told that the placement has no video.
            @Override
            public void onError(Ad ad, AdError e) {
                errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdFailedToLoad---code:"
                        + e.getErrorCode());
                if (availableListener != null) {
                    availableListener.onVideoPlacementAvailableListener(placementId, false);
                }
                if (videoListener != null) {
                    videoListener.onLoadFailed(e.getErrorCode(), "third load failed");
                }
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_fail", placementId, sourceId, appId,
                        e.getErrorCode(), e.getErrorMessage());
                rewardedVideoAd.destroy();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdLoaded");
                rewardedVideoAds.put(adId, rewardedVideoAd);
                com.talvirio.sdk.ads.entity.RewardedVideoAd videoAd = new com.talvirio.sdk.ads.entity.RewardedVideoAd();
                videoAd.setPlacementId(placementId);
                videoAd.setSourceType("Facebook");
                videoAd.setNetworkSourceName("Facebook");
                videoAd.setBidRequestId(reqId);
                videoAd.setSessionId(configSessionId);
                videoAd.setAdId(adId);
                videoAd.setAppId(appId);
                videoAd.setSourceId(sourceId);
                if (videoListener != null) {
                    videoListener.onLoadSuccess(videoAd);
                }
                errorLog(TAG, "rewarded loaded sourceId:" + sourceId);
                MediationActionLog.getInstance().mediationActionLog(3001, AdSource.SOURCE_FLAG_FACEBOOK, placementId, sourceId, appId, reqId, configSessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_success", placementId, sourceId, appId);
            }

            @Override
            public void onAdClicked(Ad ad) {
                errorLog(TAG, "loadRewardedVideo  onAdClicked");
                if (videoShowListeners.get(adId) != null) {
                    videoShowListeners.get(adId).onVideoClick();
                }
                MediationActionLog.getInstance().mediationActionLog(3003, AdSource.SOURCE_FLAG_FACEBOOK, placementId, sourceId, appId, reqId, configSessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_ad_event_click", placementId, sourceId, appId);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                errorLog(TAG, "loadRewardedVideo  onRewardedVideoStarted");
                if (videoShowListeners.get(adId) != null) {
                    videoShowListeners.get(adId).onVideoStart();
                }
                MediationActionLog.getInstance().mediationActionLog(3002, AdSource.SOURCE_FLAG_FACEBOOK, placementId, sourceId, appId, reqId, configSessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_ad_event_impression", placementId, sourceId, appId);
            }

            @Override
            public void onRewardedVideoClosed() {
                errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdClosed");
                if (videoShowListeners.get(adId) != null) {
                    videoShowListeners.get(adId).onVideoClose();
                }
                if (videoShowListeners.containsKey(adId)) {
                    videoShowListeners.remove(adId);
                }
                clearShowedRewardedVideo(adId);
            }

            @Override
            public void onRewardedVideoCompleted() {
                errorLog(TAG, "loadRewardedVideo  onRewardedVideoCompleted");
                errorLog(TAG, "loadRewardedVideo  onRewarded");
                if (videoShowListeners.get(adId) != null) {
                    videoShowListeners.get(adId).onVideoFinish();
                }
                if (videoShowListeners.get(adId) != null) {
                    videoShowListeners.get(adId).onVideoRewarded(String.valueOf(0), placementId);
                }
                // The context is fetched by its string key each time, so a RewardedContext
                // registered after the load is still used.
                RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
                if (rewardedContext != null) {
                    rewardedContext.invokeServerCallback(placementId);
                }
            }
        });
        rewardedVideoAd.loadAd();
    }

    /**
     * Shows a rewarded video loaded earlier, found by the entity's ad id. The entity and both of
     * its ids must be non-empty, or the listener gets "third params error".
     */
    @Override
    public void showRewardedVideo(com.talvirio.sdk.ads.entity.RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener adapterVideoShowListener) {
        errorLog(TAG, "showRewardedVideo - put pid false");
        if (rewardedVideoAd == null) {
            if (adapterVideoShowListener != null) {
                adapterVideoShowListener.onVideoError(-1, "third params error");
            }
            return;
        }
        String adId = rewardedVideoAd.getAdId();
        String placementId = rewardedVideoAd.getPlacementId();
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId)) {
            if (adapterVideoShowListener != null) {
                adapterVideoShowListener.onVideoError(-1, "third params error");
            }
            return;
        }
        RewardedVideoAd readyRewardedVideoAd = rewardedVideoAds.get(adId);
        // The show listener is stored before show() so that impression, click, reward and close
        // callbacks can find it. A missing or not-yet-loaded SDK object takes the else path.
        if (readyRewardedVideoAd != null && readyRewardedVideoAd.isAdLoaded()) {
            videoShowListeners.put(adId, adapterVideoShowListener);
            readyRewardedVideoAd.show();
        } else {
            // On a failed show the placement is marked unavailable, the caller gets "third source
            // error", and any stale entry under adId is destroyed and removed.
            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }
            if (adapterVideoShowListener != null) {
                adapterVideoShowListener.onVideoError(-1, "third source error");
            }
            clearShowedRewardedVideo(adId);
        }
    }

    /**
     * Placement-keyed interstitial path. hasLoad and availableMap are per-placement flags kept in
     * the base class and read by isVideoAvailable and by this method's onAdLoaded.
     */
    @Override
    public void loadFullScreenVideo(AdSize adSize, PlacementEntity placementEntity, OnVideoLoadListener videoListener) {
        String placementId = placementEntity.getPlacementId();
        // hasLoad set to true marks a load in progress, and availableMap starts as false until
        // onAdLoaded sets it. showFullScreenVideo later sets hasLoad back to false.
        hasLoad.put(placementId, true);
        availableMap.put(placementId, false);
        String reqId = placementEntity.getBidRequestId();
        String configSessionId = placementEntity.getConfigSessionId();
        MediationActionLog.getInstance().mediationActionLog(3000, AdSource.SOURCE_FLAG_FACEBOOK, placementId, "", "", reqId, configSessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_start", placementId, "", "");
        String sourceId = "";
        if (TextUtils.isEmpty(sourceId)) {
            if (videoListener != null) {
                videoListener.onLoadFailed(-1, "params error");
            }
            return;
        }
        InterstitialAd interstitialAd = new InterstitialAd(context, sourceId);
        interstitialAds.put(placementId, interstitialAd);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                errorLog(TAG, "loadFullScreenVideo onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                errorLog(TAG, "loadFullScreenVideo onInterstitialDismissed");
                // Listeners on this path are stored under the placement id by showFullScreenVideo,
                // not under a generated ad id.
                if (videoShowListeners.get(placementId) != null) {
                    videoShowListeners.get(placementId).onVideoClose();
                }
            }

            @Override
            public void onError(Ad ad, AdError e) {
                errorLog(TAG, "loadFullScreenVideo  onError--code:"
                        + e.getErrorCode() + "---message:" + e.getErrorMessage());
                // A failed load marks the placement unavailable both in availableMap and through
                // availableListener.
                availableMap.put(placementId, false);
                if (availableListener != null) {
                    availableListener.onVideoPlacementAvailableListener(placementId, false);
                }
                if (videoListener != null) {
                    videoListener.onLoadFailed(e.getErrorCode(), "third load failed");
                }
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_fail", placementId, "", "",
                        e.getErrorCode(), e.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                errorLog(TAG, "loadInterstitialAd  onAdLoaded");
                // A load result that arrives after showFullScreenVideo has set hasLoad to false is
                // dropped. For example, with hasLoad {p:false}, onAdLoaded returns before marking
                // p available or calling the load listener. containsKey guards the unboxing of a
                // missing entry.
                if (hasLoad.containsKey(placementId) && !hasLoad.get(placementId)) return;
                availableMap.put(placementId, true);
                if (videoListener != null) {
                    VideoAd videoAd = new VideoAd();
                    videoAd.setPlacementId(placementId);
                    videoAd.setSourceType("Facebook");
                    videoAd.setBidRequestId(reqId);
                    videoAd.setSessionId(configSessionId);
                    videoListener.onLoadSuccess(videoAd);
                }
                errorLog(TAG, "rewarded loaded sourceId:" + "");
                MediationActionLog.getInstance().mediationActionLog(3001, AdSource.SOURCE_FLAG_FACEBOOK, placementId, "", "", reqId, configSessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_success", placementId, "", "");
            }

            @Override
            public void onAdClicked(Ad ad) {
                errorLog(TAG, "loadInterstitialAd  onAdClicked");
                if (videoShowListeners.get(placementId) != null) {
                    videoShowListeners.get(placementId).onVideoClick();
                }
                MediationActionLog.getInstance().mediationActionLog(3003, AdSource.SOURCE_FLAG_FACEBOOK, placementId, "", "", reqId, configSessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_ad_event_click", placementId, "", "");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                errorLog(TAG, "onAdImpression");
                if (videoShowListeners.get(placementId) != null) {
                    videoShowListeners.get(placementId).onVideoStart();
                }
                MediationActionLog.getInstance().mediationActionLog(3002, AdSource.SOURCE_FLAG_FACEBOOK, placementId, "", "", reqId, configSessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_ad_event_impression", placementId, "", "");
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Shows the interstitial stored under the placement id. hasLoad is cleared first, so
     * isVideoAvailable(placementId) returns false from here on, whether or not the show succeeds.
     */
    @Override
    public void showFullScreenVideo(String placementId, OnAdapterVideoShowListener listener) {
        hasLoad.put(placementId, false);
        errorLog(TAG, "showRewardedVideo - put pid false");
        // The listener is stored before the lookup, so the error branch below reaches it through
        // the map, and the SDK callbacks find it by placement id.
        videoShowListeners.put(placementId, listener);
        InterstitialAd interstitialAd = interstitialAds.get(placementId);
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            // On failure the placement is marked unavailable in availableMap and through
            // availableListener, and the stored listener, if not null, gets "third source error".
            availableMap.put(placementId, false);
            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }
            if (videoShowListeners.get(placementId) != null) {
                videoShowListeners.get(placementId).onVideoError(-1, "third source error");
            }
        }
    }

    /**
     * Loads one interstitial for the placement and keys it by a fresh ad id. It follows the same
     * steps as loadRewardedVideo: a null-entity check before logging, the start event, then the
     * source, context and SDK checks before building the SDK object.
     */
    @Override
    public void loadInterstitialAd(AdUnitEntity networkEntity, AdSize adSize, PlacementEntity placementEntity, OnInterstitialLoadListener interstitialLoadListener) {
        if (placementEntity == null || networkEntity == null) {
            if (interstitialLoadListener != null) {
                interstitialLoadListener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }
        String placementId;
        String sourceId;
        String appId;
        String reqId;
        String configSessionId;
        String adId;
        placementId = placementEntity.getPlacementId();
        sourceId = networkEntity.getSourceId();
        appId = networkEntity.getNetworkAppId();
        reqId = placementEntity.getBidRequestId();
        configSessionId = placementEntity.getConfigSessionId();
        // Captured by every callback below. It keys interstitialAds and interstitialShowListeners
        // and is set on the entity passed back to the caller.
        adId = generateAdId(placementId);
        MediationActionLog.getInstance().mediationActionLog(3000, AdSource.SOURCE_FLAG_FACEBOOK, placementId, sourceId, appId, reqId, configSessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_start", placementId, sourceId, appId);
        if (TextUtils.isEmpty(sourceId) || getContext() == null || !AudienceNetworkAds.isInitialized(getContext())) {
            if (interstitialLoadListener != null) {
                interstitialLoadListener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }

        // The SDK object is held only by this local variable and the listener closure until
        // onAdLoaded stores it.
        InterstitialAd interstitialAd = new InterstitialAd(context, sourceId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                errorLog(TAG, "loadInterstitialAd onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                errorLog(TAG, "loadInterstitialAd onInterstitialDismissed");
                if (interstitialShowListeners.get(adId) != null) {
                    interstitialShowListeners.get(adId).onInterstitialClose();
                }
                clearShowedInterstitial(adId);
            }

            @Override
            public void onError(Ad ad, AdError e) {
                errorLog(TAG, "loadInterstitialAd  onError--code:"
                        + e.getErrorCode() + "---message:" + e.getErrorMessage());
                // Clearing on error removes nothing, because the ad is mapped only in onAdLoaded,
                // so the failed ad is destroyed here.
                clearShowedInterstitial(adId);
                interstitialAd.destroy();
                if (interstitialLoadListener != null) {
                    interstitialLoadListener.onInterstitialLoadFailed(e.getErrorCode(), "third load failed");
                }
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_fail", placementId, sourceId, appId,
                        e.getErrorCode(), e.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                errorLog(TAG, "loadInterstitialAd  onAdLoaded");
                interstitialAds.put(adId, interstitialAd);

                com.talvirio.sdk.ads.entity.InterstitialAd interstitialAdEntity = new com.talvirio.sdk.ads.entity.InterstitialAd();
                interstitialAdEntity.setPlacementId(placementId);
                interstitialAdEntity.setSourceType("Facebook");
                interstitialAdEntity.setBidRequestId(reqId);
                interstitialAdEntity.setSessionId(configSessionId);
                interstitialAdEntity.setAdId(adId);
                interstitialAdEntity.setAppId(appId);
                interstitialAdEntity.setSourceId(sourceId);
                interstitialAdEntity.setNetworkSourceName("Facebook");
                if (interstitialLoadListener != null) {
                    interstitialLoadListener.onInterstitialLoadSuccess(interstitialAdEntity);
                }
                errorLog(TAG, "rewarded loaded sourceId:" + sourceId);
                MediationActionLog.getInstance().mediationActionLog(3001, AdSource.SOURCE_FLAG_FACEBOOK, placementId, sourceId, appId, reqId, configSessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_success", placementId, sourceId, appId);
            }

            @Override
            public void onAdClicked(Ad ad) {
                errorLog(TAG, "loadInterstitialAd  onAdClicked");
                // Clicks and impressions reach the caller only after showInterstitialAd has
                // registered a listener under adId. Logging happens either way.
                if (interstitialShowListeners.get(adId) != null) {
                    interstitialShowListeners.get(adId).onInterstitialClick();
                }
                MediationActionLog.getInstance().mediationActionLog(3003, AdSource.SOURCE_FLAG_FACEBOOK, placementId, sourceId, appId, reqId, configSessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_ad_event_click", placementId, sourceId, appId);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                errorLog(TAG, "onAdImpression");
                if (interstitialShowListeners.get(adId) != null) {
                    interstitialShowListeners.get(adId).onInterstitialImpression();
                }
                MediationActionLog.getInstance().mediationActionLog(3002, AdSource.SOURCE_FLAG_FACEBOOK, placementId, sourceId, appId, reqId, configSessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_ad_event_impression", placementId, sourceId, appId);
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Shows a loaded interstitial found by the entity's ad id. A null entity or an empty id gives
     * "third params error".
     */
    @Override
    public void showInterstitialAd(com.talvirio.sdk.ads.entity.InterstitialAd interstitialAdEntity, OnInterstitialShowListener interstitialShowListener) {
        errorLog(TAG, "showRewardedVideo - put pid false");
        if (interstitialAdEntity == null) {
            if (interstitialShowListener != null) {
                interstitialShowListener.onInterstitialError(-1, "third params error");
            }
            return;
        }
        String adId = interstitialAdEntity.getAdId();
        if (TextUtils.isEmpty(adId)) {
            if (interstitialShowListener != null) {
                interstitialShowListener.onInterstitialError(-1, "third params error");
            }
            return;
        }
        InterstitialAd interstitialAd = interstitialAds.get(adId);
        // The listener is registered before show() so the SDK callbacks can find it. On failure
        // only the show listener is told "third source error".
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialShowListeners.put(adId, interstitialShowListener);
            interstitialAd.show();
        } else {
            if (interstitialShowListener != null) {
                interstitialShowListener.onInterstitialError(-1, "third source error");
            }
        }
    }

    /**
     * Requests an SDK NativeAd and reports it to an OnVideoRequestListener as a VideoAd. Source
     * and app ids are logged as empty strings on this path.
     */
    @Override
    public void loadVideo(AdSize adSize, PlacementEntity placementEntity, OnVideoRequestListener videoRequestListener) {
        String placementId = placementEntity.getPlacementId();
        String reqId = placementEntity.getBidRequestId();
        String configSessionId = placementEntity.getConfigSessionId();
        String sourceId = "";
        errorLog(TAG, "loadNativeAd");
        MediationActionLog.getInstance().mediationActionLog(3000, AdSource.SOURCE_FLAG_FACEBOOK, placementId, "", "", reqId, configSessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_start", placementId, "", "");
        if (TextUtils.isEmpty(sourceId)) {
            if (videoRequestListener != null) {
                videoRequestListener.onRequestFailed(-1, "params error");
            }
            return;
        }
        NativeAd nativeAd = new NativeAd(getContext(), sourceId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                errorLog(TAG, "onMediaDownloaded");
            }

            @Override
            public void onError(Ad ad, AdError e) {
                errorLog(TAG, "onError:errorCode:" + e.getErrorCode() + "---message:" + e.getErrorMessage());
                if (videoRequestListener != null) {
                    videoRequestListener.onRequestFailed(-1, "ad loadFailed");
                }
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_fail", placementId, "", "",
                        e.getErrorCode(), e.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                errorLog(TAG, "onAdLoaded:" + ad);
                // Checks that the loaded object is the one this request created before reading its
                // fields and handing it on.
                if (ad != null && nativeAd == ad) {
                    errorLog(TAG, "onAdLoaded:placementId:::" + ad.getPlacementId());
                    errorLog(TAG, "onAdLoaded:isAdInvalidated:::" + ad.isAdInvalidated());
                    errorLog(TAG, "onAdLoaded:adBodyText:::" + nativeAd.getAdBodyText());
                    errorLog(TAG, "onAdLoaded:adHeadLine:::" + nativeAd.getAdHeadline());
                    errorLog(TAG, "onAdLoaded:advertiserName:::" + nativeAd.getAdvertiserName());
                    errorLog(TAG, "onAdLoaded:adsocialContext:::" + nativeAd.getAdSocialContext());
                    errorLog(TAG, "onAdLoaded:sponsoredTranslation:::" + nativeAd.getSponsoredTranslation());
                    errorLog(TAG, "onAdLoaded:hasCallToAction:::" + nativeAd.hasCallToAction());
                    errorLog(TAG, "onAdLoaded:adCallToAction:::" + nativeAd.getAdCallToAction());
                    errorLog(TAG, "onAdLoaded:adChoicesImageUrl:::" + nativeAd.getAdChoicesImageUrl());
                    errorLog(TAG, "onAdLoaded:adChoicesText:::" + nativeAd.getAdChoicesText());
                    errorLog(TAG, "onAdLoaded:adChoicesImage:::" + nativeAd.getAdChoicesIcon());
                    errorLog(TAG, "onAdLoaded:adChoicesLinkUrl:::" + nativeAd.getAdChoicesLinkUrl());
                    errorLog(TAG, "onAdLoaded:adLinkDescription:::" + nativeAd.getAdLinkDescription());
                    VideoAd videoAd = new VideoAd();
                    videoAd.setPlacementId(placementId);
                    videoAd.setSourceType("Facebook");
                    videoAd.setBidRequestId(reqId);
                    videoAd.setSessionId(configSessionId);
                    // The VideoAd overload of saveFacebookNativeSource gives the entity its ad id
                    // and caches the SDK object under that id, before success is reported.
                    saveFacebookNativeSource(placementId, videoAd, nativeAd);
                    if (nativeAd != null) {
                        if (videoRequestListener != null) {
                            videoRequestListener.onRequestSuccess(videoAd);
                            MediationActionLog.getInstance().mediationActionLog(3001, AdSource.SOURCE_FLAG_FACEBOOK, placementId, "", "", reqId, configSessionId);
                            FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_success", placementId, "", "");
                        }
                    } else {
                        if (videoRequestListener != null) {
                            videoRequestListener.onRequestFailed(-1, "no source");
                        }
                    }
                } else {
                    if (videoRequestListener != null) {
                        videoRequestListener.onRequestFailed(-1, "no source");
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                errorLog(TAG, "onAdClicked");
                MediationActionLog.getInstance().mediationActionLog(3003, AdSource.SOURCE_FLAG_FACEBOOK, placementId, "", "", reqId, configSessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_ad_event_click", placementId, "", "");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                errorLog(TAG, "onLoggingImpression");
                MediationActionLog.getInstance().mediationActionLog(3002, AdSource.SOURCE_FLAG_FACEBOOK, placementId, "", "", reqId, configSessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_ad_event_impression", placementId, "", "");
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Loads one native ad. Unlike the video and interstitial loaders, nothing is logged until all
     * checks pass. The template type chooses the SDK class: simple-feed, native-card and
     * magic-float load a NativeBannerAd tagged "Facebook_banner"; icon fails with "type error";
     * every other type loads a NativeAd tagged "Facebook".
     */
    @Override
    public void loadNativeAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, int templateType, OnNativeLoadListener onNativeLoadListener) {
        if (placementEntity == null || adUnitEntity == null) {
            if (onNativeLoadListener != null) {
                onNativeLoadListener.onNativeLoadFailed(-1, "params error");
            }
            return;
        }
        String sourceId;
        String appId;
        String placementId;
        String reqId;
        String configSessionId;
        sourceId = adUnitEntity.getSourceId();
        appId = adUnitEntity.getNetworkAppId();
        placementId = placementEntity.getPlacementId();
        reqId = placementEntity.getBidRequestId();
        configSessionId = placementEntity.getConfigSessionId();
        errorLog(TAG, "loadNativeAd");
        // An empty placement id is refused here, as well as an empty source id, a missing context
        // or an uninitialized SDK. All of these report "params error" with no logging.
        if (TextUtils.isEmpty(sourceId) || TextUtils.isEmpty(placementId) || getContext() == null || !AudienceNetworkAds.isInitialized(getContext())) {
            if (onNativeLoadListener != null) {
                onNativeLoadListener.onNativeLoadFailed(-1, "params error");
            }
            return;
        }
        MediationActionLog.getInstance().mediationActionLog(3000, AdSource.SOURCE_FLAG_FACEBOOK, placementId, sourceId, appId, reqId, configSessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_start", placementId, sourceId, appId);
        // The source type set in each branch decides which cache destroyNativeAd, isNativeAdValid
        // and getNativeAdTitle look in later, so the tag and the cache used must stay matched.
        if (templateType == NATIVE_TYPE_SIMPLE_FEED || templateType == NATIVE_TYPE_NATIVE_CARD || templateType == NATIVE_TYPE_MAGIC_FLOAT) {
            //banner
            NativeBannerAd nativeAd = new NativeBannerAd(context, sourceId);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    errorLog(TAG, "onMediaDownloaded");
                }

                @Override
                public void onError(Ad ad, AdError e) {
                    errorLog(TAG, "onError:errorCode:" + e.getErrorCode() + "---message:" + e.getErrorMessage());
                    // The listener gets the SDK's own error code and message, not a fixed text,
                    // and the same pair goes into the fail event.
                    int code = -1;
                    String msg = "facebook error";
                    if (e != null) {
                        code = e.getErrorCode();
                        msg = e.getErrorMessage();
                    }
                    if (onNativeLoadListener != null) {
                        onNativeLoadListener.onNativeLoadFailed(code, msg);
                    }
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_fail", placementId, sourceId, appId,
                            code, msg);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    errorLog(TAG, "onAdLoaded:" + ad);
                    // An onAdLoaded for a different or null object is reported as "success but
                    // null" and nothing is cached.
                    if (ad != null && nativeAd == ad) {
                        errorLog(TAG, "onAdLoaded:placementId:::" + ad.getPlacementId());
                        errorLog(TAG, "onAdLoaded:isAdInvalidated:::" + ad.isAdInvalidated());
                        errorLog(TAG, "onAdLoaded:adBodyText:::" + nativeAd.getAdBodyText());
                        errorLog(TAG, "onAdLoaded:adHeadLine:::" + nativeAd.getAdHeadline());
                        errorLog(TAG, "onAdLoaded:advertiserName:::" + nativeAd.getAdvertiserName());
                        errorLog(TAG, "onAdLoaded:adsocialContext:::" + nativeAd.getAdSocialContext());
                        errorLog(TAG, "onAdLoaded:sponsoredTranslation:::" + nativeAd.getSponsoredTranslation());
                        errorLog(TAG, "onAdLoaded:hasCallToAction:::" + nativeAd.hasCallToAction());
                        errorLog(TAG, "onAdLoaded:adCallToAction:::" + nativeAd.getAdCallToAction());
                        errorLog(TAG, "onAdLoaded:adChoicesImageUrl:::" + nativeAd.getAdChoicesImageUrl());
                        errorLog(TAG, "onAdLoaded:adChoicesText:::" + nativeAd.getAdChoicesText());
                        errorLog(TAG, "onAdLoaded:adChoicesImage:::" + nativeAd.getAdChoicesIcon());
                        errorLog(TAG, "onAdLoaded:adChoicesLinkUrl:::" + nativeAd.getAdChoicesLinkUrl());
                        errorLog(TAG, "onAdLoaded:adLinkDescription:::" + nativeAd.getAdLinkDescription());
                        com.talvirio.sdk.ads.entity.NativeAd nativeAdEntity = new com.talvirio.sdk.ads.entity.NativeAd();
                        nativeAdEntity.setPlacementId(placementId);
                        nativeAdEntity.setSourceType("Facebook_banner");
                        // Records the load time in milliseconds on the entity, next to the
                        // template type, so they travel with the ad to later calls.
                        nativeAdEntity.setCreateTime(System.currentTimeMillis());
                        nativeAdEntity.setTemplateType(templateType);
                        nativeAdEntity.setBidRequestId(reqId);
                        nativeAdEntity.setSessionId(configSessionId);
                        nativeAdEntity.setAppId(appId);
                        nativeAdEntity.setSourceId(sourceId);
                        nativeAdEntity.setNetworkSourceName("Facebook");
                        // The load listener takes a list, so the single ad is wrapped in a
                        // one-element list.
                        List<com.talvirio.sdk.ads.entity.NativeAd> adList = new ArrayList<>();
                        adList.add(nativeAdEntity);
                        // Must run before onNativeLoadSuccess, because the save call sets the
                        // entity's ad id. Without it the caller would get an entity with no id,
                        // and every later lookup would return null.
                        saveFacebookNativeBannerSource(placementId, nativeAdEntity, nativeAd);
                        if (onNativeLoadListener != null) {
                            errorLog(TAG, "load result success report");
                            onNativeLoadListener.onNativeLoadSuccess(adList);
                        }
                        MediationActionLog.getInstance().mediationActionLog(3001, AdSource.SOURCE_FLAG_FACEBOOK, placementId, sourceId, appId, reqId, configSessionId);
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_success", placementId, sourceId, appId);

                    } else {
                        if (onNativeLoadListener != null) {
                            onNativeLoadListener.onNativeLoadFailed(-1, "success but null");
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    errorLog(TAG, "onAdClicked");
                    // Template click and impression listeners are kept per placement, so all ads
                    // loaded for one placement report to the same registered listener.
                    OnNativeTemplateStateListener listener = templateListeners.get(placementId);
                    if (listener != null) {
                        listener.onTemplateClick();
                    }
                    MediationActionLog.getInstance().mediationActionLog(3003, AdSource.SOURCE_FLAG_FACEBOOK, placementId, sourceId, appId, reqId, configSessionId);
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_ad_event_click", placementId, sourceId, appId);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    errorLog(TAG, "onLoggingImpression");
                    OnNativeTemplateStateListener listener = templateListeners.get(placementId);
                    if (listener != null) {
                        listener.onTemplateImpression();
                    }
                    MediationActionLog.getInstance().mediationActionLog(3002, AdSource.SOURCE_FLAG_FACEBOOK, placementId, sourceId, appId, reqId, configSessionId);
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_ad_event_impression", placementId, sourceId, appId);
                }
            });
            nativeAd.loadAd();
        } else if (templateType == NATIVE_TYPE_ICON) {
            if (onNativeLoadListener != null) {
                onNativeLoadListener.onNativeLoadFailed(-1, "type error");
            }
            return;
        } else {
            //native
            NativeAd nativeAd = new NativeAd(getContext(), sourceId);
            // Same callback handling as the native-banner branch above, except that the SDK object
            // is a NativeAd tagged "Facebook" and is stored through saveFacebookNativeSource.
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    errorLog(TAG, "onMediaDownloaded");
                }

                @Override
                public void onError(Ad ad, AdError e) {
                    errorLog(TAG, "onError:errorCode:" + e.getErrorCode() + "---message:" + e.getErrorMessage());
                    int code = -1;
                    String msg = "facebook error";
                    if (e != null) {
                        code = e.getErrorCode();
                        msg = e.getErrorMessage();
                    }
                    if (onNativeLoadListener != null) {
                        onNativeLoadListener.onNativeLoadFailed(code, msg);
                    }
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_fail", placementId, sourceId, appId,
                            code, msg);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    errorLog(TAG, "onAdLoaded:" + ad);
                    if (ad != null && nativeAd == ad) {
                        errorLog(TAG, "onAdLoaded:placementId:::" + ad.getPlacementId());
                        errorLog(TAG, "onAdLoaded:isAdInvalidated:::" + ad.isAdInvalidated());
                        errorLog(TAG, "onAdLoaded:adBodyText:::" + nativeAd.getAdBodyText());
                        errorLog(TAG, "onAdLoaded:adHeadLine:::" + nativeAd.getAdHeadline());
                        errorLog(TAG, "onAdLoaded:advertiserName:::" + nativeAd.getAdvertiserName());
                        errorLog(TAG, "onAdLoaded:adsocialContext:::" + nativeAd.getAdSocialContext());
                        errorLog(TAG, "onAdLoaded:sponsoredTranslation:::" + nativeAd.getSponsoredTranslation());
                        errorLog(TAG, "onAdLoaded:hasCallToAction:::" + nativeAd.hasCallToAction());
                        errorLog(TAG, "onAdLoaded:adCallToAction:::" + nativeAd.getAdCallToAction());
                        errorLog(TAG, "onAdLoaded:adChoicesImageUrl:::" + nativeAd.getAdChoicesImageUrl());
                        errorLog(TAG, "onAdLoaded:adChoicesText:::" + nativeAd.getAdChoicesText());
                        errorLog(TAG, "onAdLoaded:adChoicesImage:::" + nativeAd.getAdChoicesIcon());
                        errorLog(TAG, "onAdLoaded:adChoicesLinkUrl:::" + nativeAd.getAdChoicesLinkUrl());
                        errorLog(TAG, "onAdLoaded:adLinkDescription:::" + nativeAd.getAdLinkDescription());
                        com.talvirio.sdk.ads.entity.NativeAd nativeAdEntity = new com.talvirio.sdk.ads.entity.NativeAd();
                        nativeAdEntity.setPlacementId(placementId);
                        nativeAdEntity.setSourceType("Facebook");
                        nativeAdEntity.setCreateTime(System.currentTimeMillis());
                        nativeAdEntity.setTemplateType(templateType);
                        nativeAdEntity.setBidRequestId(reqId);
                        nativeAdEntity.setSessionId(configSessionId);
                        nativeAdEntity.setAppId(appId);
                        nativeAdEntity.setSourceId(sourceId);
                        nativeAdEntity.setNetworkSourceName("Facebook");
                        List<com.talvirio.sdk.ads.entity.NativeAd> adList = new ArrayList<>();
                        adList.add(nativeAdEntity);
                        // Gives the entity its ad id and caches the SDK NativeAd before the
                        // success report, for the same reason as in the banner branch.
                        saveFacebookNativeSource(placementId, nativeAdEntity, nativeAd);
                        if (onNativeLoadListener != null) {
                            errorLog(TAG, "load result success report");
                            onNativeLoadListener.onNativeLoadSuccess(adList);
                        }
                        MediationActionLog.getInstance().mediationActionLog(3001, AdSource.SOURCE_FLAG_FACEBOOK, placementId, sourceId, appId, reqId, configSessionId);
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_success", placementId, sourceId, appId);

                    } else {
                        if (onNativeLoadListener != null) {
                            onNativeLoadListener.onNativeLoadFailed(-1, "success but null");
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    errorLog(TAG, "onAdClicked");
                    // As in the banner branch, events are routed to the template listener
                    // registered for the placement.
                    OnNativeTemplateStateListener listener = templateListeners.get(placementId);
                    if (listener != null) {
                        listener.onTemplateClick();
                    }
                    MediationActionLog.getInstance().mediationActionLog(3003, AdSource.SOURCE_FLAG_FACEBOOK, placementId, sourceId, appId, reqId, configSessionId);
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_ad_event_click", placementId, sourceId, appId);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    errorLog(TAG, "onLoggingImpression");
                    OnNativeTemplateStateListener listener = templateListeners.get(placementId);
                    if (listener != null) {
                        listener.onTemplateImpression();
                    }
                    MediationActionLog.getInstance().mediationActionLog(3002, AdSource.SOURCE_FLAG_FACEBOOK, placementId, sourceId, appId, reqId, configSessionId);
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_ad_event_impression", placementId, sourceId, appId);
                }
            });
            nativeAd.loadAd();
        }
    }


    /**
     * Renders a loaded native ad into the container by template type. The SDK object is found by
     * the entity's ad id through get*ImpressionSource, which also copies it into the impression
     * map. Each case clears the container before adding its view, and a type that matches no case
     * returns without touching the view or calling the listener.
     */
    @Override
    public void showNativeAd(NoxNativeView noxNativeView, com.talvirio.sdk.ads.entity.NativeAd nativeAd, OnNativeShowListener onNativeShowListener) {
        if (nativeAd == null || noxNativeView == null) {
            if (onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1, "third params error");
            }
            return;
        }
        int nativeType = nativeAd.getTemplateType();
        switch (nativeType) {
            case NATIVE_TYPE_CUSTOM:
                if (noxNativeView instanceof CustomNoxNativeView) {
                    // Custom layouts are filled by FacebookCustomNativeViewFiller. Only a
                    // CustomNoxNativeView container is accepted, and any other view gets "not
                    // support".
                    NativeAd nativeAdSource = getFacebookNativeImpressionSource(nativeAd.getAdId());
                    FacebookCustomNativeViewFiller.fillFacebookNative((CustomNoxNativeView) noxNativeView, nativeAd
                            , nativeAdSource, onNativeShowListener);
                } else {
                    if (onNativeShowListener != null) {
                        onNativeShowListener.onTemplateError(-1, "not support");
                    }
                }
                return;
            // Styling such as colors, title size, margins, padding, icon width and corner radius
            // is copied from the container onto the new FacebookIconView before it is attached and
            // shown.
            case NATIVE_TYPE_ICON:
                FacebookIconView facebookIconView = new FacebookIconView(noxNativeView.getContext());
                facebookIconView.setNativeBackgoundColor(noxNativeView.getBackgroundColor());
                facebookIconView.setNativeTitleSize(noxNativeView.getTitleSize());
                facebookIconView.setNativeTitleColor(noxNativeView.getTitleColor());
                facebookIconView.setNativeIconLeftMargin(noxNativeView.getIconLeftMargin());
                facebookIconView.setNativeIconTopMargin(noxNativeView.getIconTopMargin());
                facebookIconView.setNativeIconRightMargin(noxNativeView.getIconRightMargin());
                facebookIconView.setNativeIconBottomMargin(noxNativeView.getIconBottomMargin());
                facebookIconView.setNativeIconInnerViewPadding(noxNativeView.getInnerPadding());
                facebookIconView.setNativeIconWidth(noxNativeView.getIconWidth());
                facebookIconView.setNativeIconRoundCorner(noxNativeView.getIconRoundCorner());
                noxNativeView.removeAllViews();
                noxNativeView.addView(facebookIconView);
                facebookIconView.show(nativeAd, getFacebookNativeImpressionSource(nativeAd.getAdId()), onNativeShowListener);
                return;
            case NATIVE_TYPE_FEED:
                // The show listener is handed to Telnono under the placement id, and on success
                // this case does not call the listener directly.
                Telnono.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), onNativeShowListener);
                NativeAd nativeAdSource = getFacebookNativeImpressionSource(nativeAd.getAdId());
                // No cached SDK object for this id, for example after destroyNativeAd, ends the
                // show with "ad source error".
                if (nativeAdSource == null) {
                    //error
                    if (onNativeShowListener != null) {
                        onNativeShowListener.onTemplateError(-1, "ad source error");
                    }
                    return;
                }
                // Rendering uses the SDK's own NativeAdView template at its 300-height type, not a
                // custom layout.
                View adView = NativeAdView.render(noxNativeView.getContext(), nativeAdSource, NativeAdView.Type.HEIGHT_300);
                noxNativeView.removeAllViews();
                noxNativeView.addView(adView);
                return;
            case NATIVE_TYPE_SIMPLE_FEED:
                Telnono.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), onNativeShowListener);
                // Simple-feed ads load as NativeBannerAd, so the SDK object is read from the
                // banner cache.
                NativeBannerAd nativeBannerAdSource = getFacebookNativeBannerImpressionSource(nativeAd.getAdId());
                if (nativeBannerAdSource == null) {
                    //error
                    if (onNativeShowListener != null) {
                        onNativeShowListener.onTemplateError(-1, "ad source error");
                    }
                    return;
                }
                // Rendered with the SDK's NativeBannerAdView template at its 100-height type. The
                // view fills the container's width and wraps its height, on a white background.
                View nativeBannerView = NativeBannerAdView.render(noxNativeView.getContext(), nativeBannerAdSource, NativeBannerAdView.Type.HEIGHT_100);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                noxNativeView.removeAllViews();
                noxNativeView.setBackgroundColor(Color.WHITE);
                noxNativeView.addView(nativeBannerView, params);
                return;
            // The SDK object is passed to the view's show without a null check, and the view
            // handles it from there.
            case NATIVE_TYPE_BOTTOM_INSTALL:
                FacebookBottomInstallView facebookBottomInstallView = new FacebookBottomInstallView(noxNativeView.getContext());
                noxNativeView.removeAllViews();
                noxNativeView.addView(facebookBottomInstallView);
                facebookBottomInstallView.show(nativeAd, getFacebookNativeImpressionSource(nativeAd.getAdId()), onNativeShowListener);
                return;
            // The container's background and call-to-action colors are copied onto the view before
            // it is attached.
            case NATIVE_TYPE_BOTTOM_INSTALL_2:
                FacebookBottomInstallView2 facebookBottomInstallView2 = new FacebookBottomInstallView2(noxNativeView.getContext());

                facebookBottomInstallView2.setBottomInstallViewBgColor(noxNativeView.getBackgroundColor());
                facebookBottomInstallView2.setCallToActionBgColor(noxNativeView.getCallToActionBgColor());
                facebookBottomInstallView2.setCallToActionTextColor(noxNativeView.getCallToActionTextColor());
                noxNativeView.removeAllViews();
                noxNativeView.addView(facebookBottomInstallView2);
                facebookBottomInstallView2.show(nativeAd, getFacebookNativeImpressionSource(nativeAd.getAdId()), onNativeShowListener);
                return;
            case NATIVE_TYPE_NATIVE_CARD:
            case NATIVE_TYPE_MAGIC_FLOAT:
                FacebookNativeCardView cardView = new FacebookNativeCardView(noxNativeView.getContext());
                cardView.setBottomInstallBackgroundDrawable(noxNativeView.getBackgroundDrawableId());
                noxNativeView.removeAllViews();
                noxNativeView.addView(cardView);
                // Card and magic-float ads load as NativeBannerAd, which matches the banner-cache
                // lookup here.
                NativeBannerAd bannerAd = getFacebookNativeBannerImpressionSource(nativeAd.getAdId());
                cardView.show(nativeAd, bannerAd, onNativeShowListener);
                return;
            // Background color, call-to-action colors and the background drawable are copied from
            // the container before the NativeAd is shown.
            case NATIVE_TYPE_AUTO_FILL_BOTTOM:
                FacebookAutoFillBottomView facebookAutoFillBottomView = new FacebookAutoFillBottomView(noxNativeView.getContext());
                facebookAutoFillBottomView.setBottomInstallViewBgColor(noxNativeView.getBackgroundColor());
                facebookAutoFillBottomView.setCallToActionBgColor(noxNativeView.getCallToActionBgColor());
                facebookAutoFillBottomView.setCallToActionTextColor(noxNativeView.getCallToActionTextColor());
                facebookAutoFillBottomView.setBottomInstallBackgroundDrawable(noxNativeView.getBackgroundDrawableId());
                noxNativeView.removeAllViews();
                noxNativeView.addView(facebookAutoFillBottomView);
                facebookAutoFillBottomView.show(nativeAd, getFacebookNativeImpressionSource(nativeAd.getAdId()), onNativeShowListener);
                return;
        }
    }

    /**
     * Destroys the SDK object behind a native entity and drops it from both of its maps. The
     * source type picks the native or the banner cache, and any other type is ignored.
     */
    @Override
    public void destroyNativeAd(com.talvirio.sdk.ads.entity.NativeAd nativeAd) {
        if (nativeAd == null) return;
        String adId = nativeAd.getAdId();
        String sourceType = nativeAd.getSourceType();
        if ("Facebook".equals(sourceType)) {
            NativeAd nativeAdSource = getFacebookNativeImpressionSource(adId);
            if (nativeAdSource != null) {
                nativeAdSource.destroy();
            }
            // This runs whether or not an SDK object was found, so the entry that the lookup above
            // just copied into the impression map is removed as well.
            removeFacebookNativeSource(adId);
        } else if ("Facebook_banner".equals(sourceType)) {
            NativeBannerAd nativeBannerAdSource = getFacebookNativeBannerImpressionSource(adId);
            if (nativeBannerAdSource != null) {
                nativeBannerAdSource.destroy();
            }
            removeFacebookNativeBannerSource(adId);
        }
    }

    /**
     * Valid only when the source type is one of the two Facebook tags, the SDK object is still
     * cached under the ad id, and the SDK has not invalidated it. The lookup also copies the entry
     * into the impression map.
     */
    @Override
    public boolean isNativeAdValid(com.talvirio.sdk.ads.entity.NativeAd nativeAd) {
        if (nativeAd == null) {
            return false;
        }
        String adId = nativeAd.getAdId();
        String sourceType = nativeAd.getSourceType();
        if ("Facebook".equals(sourceType)) {
            NativeAd nativeAdSource = getFacebookNativeImpressionSource(adId);
            return nativeAdSource != null && !nativeAdSource.isAdInvalidated();
        } else if ("Facebook_banner".equals(sourceType)) {
            NativeBannerAd nativeBannerAdSource = getFacebookNativeBannerImpressionSource(adId);
            return nativeBannerAdSource != null && !nativeBannerAdSource.isAdInvalidated();
        }
        return false;
    }

    /**
     * Replaces the container's children with a new SDK MediaView that fills it.
     */
    @Override
    public void fillNoxMediaView(NoxMediaView view, com.talvirio.sdk.ads.entity.NativeAd nativeAd
            , NoxMediaListener listener) {
        if (view == null) return;
        MediaView mediaView = new MediaView(view.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        view.removeAllViews();
        view.addView(mediaView, lp);
    }

    /**
     * Returns the advertiser name as the title. It returns null for a null entity, an unknown
     * source type or an id with no cached SDK object.
     */
    @Override
    public String getNativeAdTitle(com.talvirio.sdk.ads.entity.NativeAd nativeAd) {
        if (nativeAd == null) return null;
        String adId = nativeAd.getAdId();
        String sourceType = nativeAd.getSourceType();
        String adTitle = null;
        if ("Facebook".equals(sourceType)) {
            NativeAd nativeAdSource = getFacebookNativeImpressionSource(adId);
            if (nativeAdSource != null) {
                adTitle = nativeAdSource.getAdvertiserName();
            }
        } else if ("Facebook_banner".equals(sourceType)) {
            NativeBannerAd nativeBannerAdSource = getFacebookNativeBannerImpressionSource(adId);
            if (nativeBannerAdSource != null) {
                adTitle = nativeBannerAdSource.getAdvertiserName();
            }
        }
        return adTitle;
    }

    /**
     * Gives the entity a fresh id from generateAdId(placementId) and caches the SDK object under
     * that id. The id on the entity is the only link between the two.
     */
    public void saveFacebookNativeSource(String placementId, com.talvirio.sdk.ads.entity.NativeAd
            nativeAd, NativeAd nativeAdSource) {
        String adId = generateAdId(placementId);

        nativeAd.setAdId(adId);
        synchronized (nativeFacebookImpressionLock) {
            nativeFacebookCachedSources.put(adId, nativeAdSource);
        }
    }

    /**
     * VideoAd variant. The id is generated from the placement id with the current time in
     * milliseconds appended, so two loads for one placement pass different seeds.
     */
    public void saveFacebookNativeSource(String placementId, VideoAd videoAd, NativeAd nativeAdSource) {
        String adId = generateAdId(placementId + System.currentTimeMillis());
        videoAd.setAdId(adId);
        synchronized (nativeFacebookImpressionLock) {
            nativeFacebookCachedSources.put(adId, nativeAdSource);
        }
    }


    /**
     * Reads only the impression map, without the lock. It returns null until a
     * getFacebookNativeImpressionSource call has copied the entry across.
     */
    public NativeAd getFacebookNativeSource(String adId) {
        if (!nativeFacebookImpressionSources.containsKey(adId)) return null;
        return nativeFacebookImpressionSources.get(adId);
    }

    /**
     * Reads the load-time cache without the lock, and returns null for an empty or unknown id.
     */
    public NativeAd getFacebookNativeCachedSource(String adId) {
        if (!TextUtils.isEmpty(adId) && nativeFacebookCachedSources.containsKey(adId)) {
            return nativeFacebookCachedSources.get(adId);
        }
        return null;
    }

    /**
     * Copies the cached entry into the impression map and returns it. For example, after a save
     * under id A, cached is {A:x}, and a call puts {A:x} in the impression map and returns x.
     * After removeFacebookNativeSource(A), a call puts {A:null} and returns null. The final read
     * happens outside the lock.
     */
    public NativeAd getFacebookNativeImpressionSource(String adId) {
        synchronized (nativeFacebookImpressionLock) {
            if (TextUtils.isEmpty(adId)) {
                return null;
            }
            NativeAd nativeAd = nativeFacebookCachedSources.get(adId);
            nativeFacebookImpressionSources.put(adId, nativeAd);
        }
        return nativeFacebookImpressionSources.get(adId);
    }

    /**
     * Drops the id from both maps without taking the lock and without destroying the SDK object;
     * destroyNativeAd does the destroy first.
     */
    public void removeFacebookNativeSource(String adId) {
        if (TextUtils.isEmpty(adId)) return;
        if (nativeFacebookImpressionSources.containsKey(adId)) {
            nativeFacebookImpressionSources.remove(adId);
        }
        if (nativeFacebookCachedSources.containsKey(adId)) {
            nativeFacebookCachedSources.remove(adId);
        }
    }

    /**
     * Banner counterpart of saveFacebookNativeSource. It sets a fresh id on the entity and caches
     * the NativeBannerAd under it, under the banner lock.
     */
    public void saveFacebookNativeBannerSource(String placementId, com.talvirio.sdk.ads.entity.NativeAd
            nativeAd, NativeBannerAd nativeAdSource) {
        String adId = generateAdId(placementId);
        nativeAd.setAdId(adId);
        synchronized (nativeFacebookBannerImpressionLock) {
            nativeFacebookBannerCachedSources.put(adId, nativeAdSource);
        }
    }

    /**
     * Reads only the banner impression map, so it returns null until
     * getFacebookNativeBannerImpressionSource has copied the entry.
     */
    public NativeBannerAd getFacebookNativeBanner(String adId) {
        if (!nativeFacebookBannerImpressionSources.containsKey(adId)) return null;
        return nativeFacebookBannerImpressionSources.get(adId);
    }

    /**
     * Same copy-through as getFacebookNativeImpressionSource, applied to the banner maps and the
     * banner lock.
     */
    public NativeBannerAd getFacebookNativeBannerImpressionSource(String adId) {
        synchronized (nativeFacebookBannerImpressionLock) {
            if (TextUtils.isEmpty(adId)) {
                return null;
            }
            NativeBannerAd nativeBannerAd = nativeFacebookBannerCachedSources.get(adId);
            nativeFacebookBannerImpressionSources.put(adId, nativeBannerAd);
        }
        return nativeFacebookBannerImpressionSources.get(adId);
    }

    /**
     * Drops the id from both banner maps without locking. Destroying the SDK object is left to the
     * caller.
     */
    public void removeFacebookNativeBannerSource(String adId) {
        if (TextUtils.isEmpty(adId)) return;
        if (nativeFacebookBannerImpressionSources.containsKey(adId)) {
            nativeFacebookBannerImpressionSources.remove(adId);
        }
        if (nativeFacebookBannerCachedSources.containsKey(adId)) {
            nativeFacebookBannerCachedSources.remove(adId);
        }
    }

    @Override
    public void registerNativeStateListener(String placementId, OnNativeTemplateStateListener templateStateListener) {
        super.registerNativeStateListener(placementId, templateStateListener);
    }

    /**
     * Loads one banner AdView. After the entity, id, context and SDK checks, the requested size
     * must match one of three supported sizes, or the load fails before any logging. The view is
     * kept only once it has loaded.
     */
    @Override
    public void loadBannerAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, NoxBannerView noxBannerView, OnBannerAdListener onBannerAdListener) {
        if (placementEntity == null || adUnitEntity == null) {
            if (onBannerAdListener != null) {
                onBannerAdListener.onAdError(-1, "third params error");
            }
            return;
        }
        String placementId = placementEntity.getPlacementId();
        String sourceId = adUnitEntity.getSourceId();
        String appId = adUnitEntity.getNetworkAppId();
        String reqId = placementEntity.getBidRequestId();
        String configSessionId = placementEntity.getConfigSessionId();
        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(sourceId) || getContext() == null || !AudienceNetworkAds.isInitialized(getContext())) {
            if (onBannerAdListener != null) {
                onBannerAdListener.onAdError(-1, "params error");
            }
            return;
        }
        errorLog(TAG, "loadBannerAd");
        // A null size is refused separately, after the other checks, with "size error".
        if (adSize == null) {
            if (onBannerAdListener != null) {
                onBannerAdListener.onAdError(-1, "size error");
            }
            return;
        }
        String adId = generateAdId(placementId);
        com.facebook.ads.AdSize facebookAdSize;
        // Supported sizes, checked as exact width and height pairs: 320x50 maps to
        // BANNER_HEIGHT_50, 320x100 to BANNER_HEIGHT_90, and 300x250 to RECTANGLE_HEIGHT_250. A
        // 320x90 request matches none of them and fails with "size not support".
        if (adSize.getWidth() == 320 && adSize.getHeight() == 50) {
            facebookAdSize = com.facebook.ads.AdSize.BANNER_HEIGHT_50;
            errorLog(TAG, "loadBannerAd----size50");
        } else if (adSize.getWidth() == 320 && adSize.getHeight() == 100) {
            facebookAdSize = com.facebook.ads.AdSize.BANNER_HEIGHT_90;
            errorLog(TAG, "loadBannerAd----size90");
        } else if (adSize.getWidth() == 300 && adSize.getHeight() == 250) {
            facebookAdSize = com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
            errorLog(TAG, "loadBannerAd----size250");
        } else {
            errorLog(TAG, "loadBannerAd----size---width:" + adSize.getWidth() + "---height:" + adSize.getHeight());
            if (onBannerAdListener != null) {
                onBannerAdListener.onAdError(-1, "size not support");
            }
            return;
        }
        MediationActionLog.getInstance().mediationActionLog(3000, AdSource.SOURCE_FLAG_FACEBOOK, placementId, sourceId, appId, reqId, configSessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_start", placementId, sourceId, appId);
        // The AdView is built but not attached; showBannerAd adds it to a container later.
        AdView banner = new AdView(context, sourceId, facebookAdSize);
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (onBannerAdListener != null) {
                    onBannerAdListener.onAdError(adError.getErrorCode(), adError.getErrorMessage());
                }
                errorLog(TAG, "banner onError");
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_fail", placementId, sourceId, appId,
                        adError.getErrorCode(), adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only the first onAdLoaded for this id builds the entity, stores the view and
                // reports success. Later onAdLoaded calls only write the trace line.
                if (!bannerLoad.containsKey(adId)) {
                    bannerLoad.put(adId, true);
                    BannerAd bannerAdEntity = new BannerAd();
                    bannerAdEntity.setPlacementId(placementId);
                    bannerAdEntity.setSourceType("Facebook");
                    bannerAdEntity.setCreateTime(System.currentTimeMillis());
                    bannerAdEntity.setBidRequestId(reqId);
                    bannerAdEntity.setSessionId(configSessionId);
                    bannerAdEntity.setAdId(adId);
                    bannerAdEntity.setSourceId(sourceId);
                    bannerAdEntity.setAppId(appId);
                    bannerAdEntity.setNetworkSourceName("Facebook");
                    // Stored before onAdLoaded is reported, so a show started from that callback
                    // can find the view.
                    saveFacebookBannerViewByAdId(adId, banner);
                    if (onBannerAdListener != null) {
                        onBannerAdListener.onAdLoaded(bannerAdEntity);
                    }
                    MediationActionLog.getInstance().mediationActionLog(3001, AdSource.SOURCE_FLAG_FACEBOOK, placementId, sourceId, appId, reqId, configSessionId);
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_request_success", placementId, sourceId, appId);
                }
                errorLog(TAG, "banner onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Clicks and impressions go straight to the load listener, because banners have no
                // separate show-time listener here.
                if (onBannerAdListener != null) {
                    onBannerAdListener.onAdClick();
                }
                errorLog(TAG, "banner onAdClicked");
                MediationActionLog.getInstance().mediationActionLog(3003, AdSource.SOURCE_FLAG_FACEBOOK, placementId, sourceId, appId, reqId, configSessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_ad_event_click", placementId, sourceId, appId);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (onBannerAdListener != null) {
                    onBannerAdListener.onAdImpression();
                }
                errorLog(TAG, "banner onLoggingImpression");
                MediationActionLog.getInstance().mediationActionLog(3002, AdSource.SOURCE_FLAG_FACEBOOK, placementId, sourceId, appId, reqId, configSessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_FACEBOOK, "mediation_ad_event_impression", placementId, sourceId, appId);
            }
        };
        banner.setAdListener(adListener);
        banner.loadAd();
    }

    @Override
    public boolean isBannerAvailable() {
        return false;
    }

    /**
     * Attaches the stored AdView for the entity's ad id to the container. Success is not reported,
     * and an unknown id gives "third source error".
     */
    @Override
    public void showBannerAd(NoxBannerView noxBannerView, BannerAd bannerAd, OnBannerShowListener onBannerShowListener) {
        if (bannerAd == null || noxBannerView == null) {
            if (onBannerShowListener != null) {
                onBannerShowListener.onBannerError(-1, "third params error");
            }
            return;
        }
        AdView adView = getFacebookBannerView(bannerAd.getAdId());
        if (adView != null) {
            adView.getLayoutParams();
            // The stored AdView is taken from the container of an earlier show before it is
            // attached again.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            noxBannerView.addView(adView);
        } else {
            if (onBannerShowListener != null) {
                onBannerShowListener.onBannerError(-1, "third source error");
            }
        }
    }

    /**
     * Returns dpValue times the display density, plus 0.5, as a float. For example, 50 dp at
     * density 2.0 gives 100.5.
     */
    public static float dip2px(Context context, double dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        String v = "" + (dpValue * scale + 0.5);
        return Float.parseFloat(v);
    }

    /**
     * Removes the listener before destroying, so later SDK callbacks no longer reach the load
     * listener, then drops the stored view. An unknown id does nothing.
     */
    @Override
    public void destroyBannerAd(BannerAd bannerAd) {
        if (bannerAd == null) return;
        String adId = bannerAd.getAdId();
        AdView adView = getFacebookBannerView(adId);
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
        }
        removeFacebookBannerView(adId);

    }

    /**
     * Plain HashMap access without locking; a second save for the same id replaces the earlier
     * view.
     */
    private void saveFacebookBannerViewByAdId(String adId, AdView adView) {
        facebookBannerViews.put(adId, adView);
    }

    /**
     * Returns null for an id that was never stored or has been removed.
     */
    private AdView getFacebookBannerView(String adId) {
        if (facebookBannerViews.containsKey(adId)) {
            return facebookBannerViews.get(adId);
        }
        return null;
    }

    private void removeFacebookBannerView(String adId) {
        if (facebookBannerViews.containsKey(adId)) {
            facebookBannerViews.remove(adId);
        }
    }


    /**
     * True only while an SDK object is stored under adId, that is between its onAdLoaded and its
     * close or failed show, and the SDK has not invalidated it.
     */
    @Override
    public boolean isRewardedVideoAvailable(String adId) {
        if (rewardedVideoAds.containsKey(adId)) {
            RewardedVideoAd rewardedVideoAd = rewardedVideoAds.get(adId);
            if (rewardedVideoAd != null) {
                return !rewardedVideoAd.isAdInvalidated();
            }
        }
        return false;
    }

    /**
     * Both flags must be true. After a successful load, hasLoad {p:true} and availableMap {p:true}
     * give true; once showFullScreenVideo sets hasLoad {p:false}, this returns false.
     */
    @Override
    public boolean isVideoAvailable(String placementId) {

        if (hasLoad.containsKey(placementId)
                && hasLoad.get(placementId)) {
            if (availableMap.containsKey(placementId)) {
                return availableMap.get(placementId);
            }
        }
        return false;
    }

    /**
     * True only while an SDK interstitial is stored under the key and the SDK has not invalidated
     * it. After a dismissal the key is gone, so it returns false.
     */
    @Override
    public boolean isInterstitialAvailable(String adId) {
        if (interstitialAds.containsKey(adId)) {
            InterstitialAd interstitialAd = interstitialAds.get(adId);
            if (interstitialAd != null) {
                return !interstitialAd.isAdInvalidated();
            }
        }
        return false;
    }

    /**
     * Destroys and removes the SDK object under the id. An empty or unknown id does nothing, so
     * calling this again after a dismissal is harmless.
     */
    private void clearShowedInterstitial(String adId) {
        if (TextUtils.isEmpty(adId)) return;

        if (interstitialAds.containsKey(adId)) {
            InterstitialAd interstitialAd = interstitialAds.get(adId);
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            interstitialAds.remove(adId);
        }

    }

    /**
     * Rewarded counterpart of clearShowedInterstitial. It destroys and removes the SDK object, and
     * does nothing for an empty or unknown id.
     */
    private void clearShowedRewardedVideo(String adId) {
        if (TextUtils.isEmpty(adId)) return;

        if (rewardedVideoAds.containsKey(adId)) {
            RewardedVideoAd rewardedVideoAd = rewardedVideoAds.get(adId);
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
            }
            rewardedVideoAds.remove(adId);
        }

    }
}

/*
 * Connects Google Ad Manager ads from the Google Mobile Ads SDK to the mediation layer's
 * AbstractAdapter contract, covering interstitials, rewarded videos, banners, native ads and
 * placement-keyed full-screen video. Each load method builds a Publisher request and attaches an
 * SDK listener. On success it stores the SDK object in a per-instance map under an adId from
 * generateAdId and returns a descriptor (InterstitialAd, RewardedVideoAd, NativeAd, BannerAd)
 * carrying that adId. Show, availability and destroy methods take that adId from the descriptor to
 * find the stored object, and close, failure and destroy paths remove it. Every lifecycle step is
 * recorded to both MediationActionLog and FirebaseLog with the same placement, source and app ids.
 */
package com.talvirio.sdk.ads.adapters.googledfp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.talvirio.sdk.BuildConfig;
import com.talvirio.sdk.ads.adapters.admob.AdMobAutoFillBottomView;
import com.talvirio.sdk.ads.adapters.admob.AdMobBottomInstallView;
import com.talvirio.sdk.ads.adapters.admob.AdMobBottomInstallView2;
import com.talvirio.sdk.ads.adapters.admob.AdMobCustomNativeViewFiller;
import com.talvirio.sdk.ads.adapters.admob.AdMobMagicFloatView;
import com.talvirio.sdk.ads.adapters.admob.AdMobNativeCardView;
import com.talvirio.sdk.ads.adapters.admob.AdMobSimpleFeedView;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All loaded SDK objects live in instance maps, so an ad loaded through one adapter instance can
 * only be shown, checked or destroyed through that same instance.
 */
public class GoogleDFPAdapter extends AbstractAdapter {
    /**
     * Static and read from BuildConfig.LOG_DEBUG; it is the single switch that errorLog consults
     * before writing anything.
     */
    private static boolean logable = BuildConfig.LOG_DEBUG;

    private static final String TAG = "GoogleDFPAdapter";

    private boolean isInit = false;

    /**
     * Holds interstitials under two kinds of key: loadInterstitialAd stores under the generated
     * adId once the load succeeds, while loadFullScreenVideo stores under the raw placementId
     * before the request even starts. showInterstitialAd and showFullScreenVideo each look up with
     * their own kind of key.
     */
    private Map<String, PublisherInterstitialAd> interstitialAds = new HashMap<String, PublisherInterstitialAd>();
    /**
     * Keyed by the adId generated in loadRewardedVideo; an entry exists only after
     * onRewardedAdLoaded, and it is removed on close, on a failed load and when a show finds no
     * loaded ad.
     */
    private Map<String, RewardedAd> rewardedAds = new HashMap<String, RewardedAd>();
    /**
     * Filled at load time by saveGoogleDFPAppInstallSource; it is the source that
     * getDFPAppInstallImpressionSource copies from each time a native ad is read.
     */
    private Map<String, UnifiedNativeAd> nativeDfpAppInstallCachedSources = new HashMap<String, UnifiedNativeAd>();
    /**
     * Filled lazily: getDFPAppInstallImpressionSource copies the cached entry for an adId into
     * this map whenever show, validity, title or destroy looks the ad up.
     */
    private Map<String, UnifiedNativeAd> nativeDfpAppInstallImpressionSources = new HashMap<String, UnifiedNativeAd>();

    /**
     * Guards the write into the cached-source map and the cached-to-impression copy, so a load
     * callback storing an ad and a show reading it do not interleave those two steps.
     */
    private final Object nativeDfpImpressionLock = new Object();

    /**
     * Marks adIds whose banner has already reported its first load; later onAdLoaded and
     * onAdFailedToLoad calls for the same adId, such as from automatic refreshes, are then
     * ignored.
     */
    private Map<String, Boolean> bannerLoad = new HashMap<String, Boolean>();

    /**
     * Maps adId to the live PublisherAdView; the view is stored only on its first successful load
     * and removed in destroyBannerAd.
     */
    private Map<String, PublisherAdView> dfpBannerViews = new HashMap<String, PublisherAdView>();

    public GoogleDFPAdapter(String sourceName) {
        super(sourceName);
    }

    /**
     * Returns null when ConfigCheckHelper does not report the Mobile Ads entry class, so callers
     * must handle a missing adapter rather than assume one is built.
     */
    public static GoogleDFPAdapter setupAdapter(String sourceName) {
        //check google admob dependency
        if (ConfigCheckHelper.checkIfPackageMainClass("com.google.android.gms.ads.MobileAds")) {

            return new GoogleDFPAdapter(sourceName);
        }

        return null;
    }

    @Override
    public void init(String pid, BaseContext context, AdUnitEntity adUnitEntity, OnVideoPlacementAvailableListener availableListener) {
        super.init(pid, context, adUnitEntity, availableListener);
    }

    /**
     * Requests an interstitial for one ad unit and reports the result to
     * onInterstitialLoadListener; the ad itself becomes showable only after onAdLoaded stores it
     * under the adId carried in the returned descriptor.
     */
    @Override
    public void loadInterstitialAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, OnInterstitialLoadListener onInterstitialLoadListener) {
        // Missing placement or unit data fails synchronously with code -1 before any logging, so
        // no start event is recorded for such calls.
        if (placementEntity == null || adUnitEntity == null) {
            if (onInterstitialLoadListener != null) {
                onInterstitialLoadListener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }

        String placementId = placementEntity.getPlacementId();

        final String sourceId = adUnitEntity.getSourceId();
        final String appId = adUnitEntity.getNetworkAppId();
        String bidRequestId = placementEntity.getBidRequestId();
        String sessionId = placementEntity.getConfigSessionId();
        // Generated once per request and captured by every callback below, so the stored ad, the
        // registered show listener and the descriptor all share this key.
        final String adId = generateAdId(placementId);

        // The start is recorded before the sourceId check below, so a request rejected for an
        // empty ad unit id still has its start event logged.
        MediationActionLog.getInstance().mediationActionLog(3000, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, sourceId, appId, bidRequestId, sessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_request_start", placementId, sourceId, appId);

        final PublisherInterstitialAd interstitialAd = new PublisherInterstitialAd(getContext());
        if (TextUtils.isEmpty(sourceId)) {
            if (onInterstitialLoadListener != null) {
                onInterstitialLoadListener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }
        interstitialAd.setAdUnitId(sourceId);

        // SDK events are translated as follows: onAdOpened counts as the impression,
        // onAdLeftApplication as the click, onAdClosed as the close; onAdClicked and
        // onAdImpression only write debug logs.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog(TAG, "loadInterstitialAd  onAdClosed");
                // The show listener is looked up at callback time because showInterstitialAd
                // registers it only after loading; if show was never called the close is still
                // processed without notifying anyone.
                OnInterstitialShowListener currentListener = interstitialShowListeners.get(adId);
                if (currentListener != null) {
                    currentListener.onInterstitialClose();
                }

                // Raises the placement's shown count and resets adapter states for the placement,
                // then drops the listener and the stored ad so isInterstitialAvailable(adId) turns
                // false and the same ad cannot be shown twice.
                AdPlacementManager.getInstance().increaseFrequency(context, placementId);
                //update adUnitManager adapter state
                AdUnitManager.getInstance().resetAllAdapterState(placementId);
                if (interstitialShowListeners.containsKey(adId)) {
                    interstitialShowListeners.remove(adId);
                }
                clearShowedInterstitial(adId);

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                errorLog(TAG, "loadInterstitialAd  onAdFailedToLoad---i:" + i);
                if (onInterstitialLoadListener != null) {
                    onInterstitialLoadListener.onInterstitialLoadFailed(i, "third load failed");
                }
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_request_fail", placementId, sourceId, appId, i, "google dfp load error");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog(TAG, "loadInterstitialAd  onAdLeftApplication");
                if (interstitialShowListeners.get(adId) != null) {
                    interstitialShowListeners.get(adId).onInterstitialClick();
                }
                MediationActionLog.getInstance().mediationActionLog(3003, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, sourceId, appId, bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_ad_event_click", placementId, sourceId, appId);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                errorLog(TAG, "loadInterstitialAd  onAdOpened");
                if (interstitialShowListeners.get(adId) != null) {
                    interstitialShowListeners.get(adId).onInterstitialImpression();
                }
                MediationActionLog.getInstance().mediationActionLog(3002, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, sourceId, appId, bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_ad_event_impression", placementId, sourceId, appId);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                errorLog(TAG, "loadInterstitialAd  onAdLoaded");

                // Stored before the descriptor is handed out, so a caller that shows the ad from
                // inside onInterstitialLoadSuccess already finds it in the map.
                interstitialAds.put(adId, interstitialAd);

                // The descriptor carries adId, sourceId and appId back to the caller;
                // showInterstitialAd later relies on getAdId to find this exact
                // PublisherInterstitialAd.
                InterstitialAd info = new InterstitialAd();
                info.setPlacementId(placementId);
                info.setNetworkSourceName("GoogleDFP");
                info.setSourceType("GoogleDFP");
                info.setBidRequestId(bidRequestId);
                info.setSessionId(sessionId);
                info.setAdId(adId);
                info.setAppId(appId);
                info.setSourceId(sourceId);
                if (onInterstitialLoadListener != null) {
                    onInterstitialLoadListener.onInterstitialLoadSuccess(info);
                }

                errorLog(TAG, "rewarded loaded sourceId:" + sourceId);

                MediationActionLog.getInstance().mediationActionLog(3001, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, sourceId, appId, bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_request_success", placementId, sourceId, appId);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                errorLog(TAG, "loadInterstitialAd  onAdClicked");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                errorLog(TAG, "onAdImpression");
            }
        });

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * Placement-keyed variant of the interstitial flow: state lives in hasLoad and availableMap
     * under placementId, and showFullScreenVideo finds the ad in interstitialAds under that same
     * placementId.
     */
    @Override
    public void loadFullScreenVideo(AdSize adSize, PlacementEntity placementEntity, OnVideoLoadListener onVideoLoadListener) {
        final String placementId = placementEntity.getPlacementId();
        // hasLoad true marks a load in progress; showFullScreenVideo flips it to false, and
        // onAdLoaded then ignores a completion that arrives after a show was attempted.
        hasLoad.put(placementId, true);
        // Cleared at the start of each load so isVideoAvailable reports false until this request's
        // onAdLoaded sets it again.
        availableMap.put(placementId, false);

        String bidRequestId = placementEntity.getBidRequestId();
        String sessionId = placementEntity.getConfigSessionId();

        MediationActionLog.getInstance().mediationActionLog(3000, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, "", "", bidRequestId, sessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_request_start", placementId, "", "");

        final PublisherInterstitialAd interstitialAd = new PublisherInterstitialAd(getContext());
        // Stored before loading, replacing any earlier interstitial for the same placement, so a
        // show can find the object even while its load is still pending; isLoaded guards that
        // case.
        interstitialAds.put(placementId, interstitialAd);

        final String sourceId = "";

        if (TextUtils.isEmpty(sourceId)) {
            if (onVideoLoadListener != null) {
                onVideoLoadListener.onLoadFailed(-1, "params error");
            }
            return;
        }
        interstitialAd.setAdUnitId(sourceId);

        interstitialAd.setAdListener(new AdListener() {
            // Video listeners are registered per placement in showFullScreenVideo, so these
            // callbacks reach whichever listener was last shown for this placement.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog(TAG, "loadInterstitialAd  onAdClosed");
                if (videoShowListeners.get(placementId) != null) {
                    videoShowListeners.get(placementId).onVideoClose();
                }
                //increase frequency
                AdPlacementManager.getInstance().increaseFrequency(context, placementId);
                //update adUnitManager adapter state
                AdUnitManager.getInstance().resetAllAdapterState(placementId);
            }

            // Marks the placement unavailable before notifying, so a listener that polls
            // isVideoAvailable during onLoadFailed sees false.
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                errorLog(TAG, "loadInterstitialAd  onAdFailedToLoad---i:" + i);
                availableMap.put(placementId, false);
                if (onVideoLoadListener != null) {
                    onVideoLoadListener.onLoadFailed(i, "third load failed");
                }

                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_request_fail", placementId, "", "", i, "google dfp load error");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog(TAG, "loadInterstitialAd  onAdLeftApplication");
                if (videoShowListeners.get(placementId) != null) {
                    videoShowListeners.get(placementId).onVideoClick();
                }
                MediationActionLog.getInstance().mediationActionLog(3003, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, "", "", bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_ad_event_click", placementId, "", "");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                errorLog(TAG, "loadInterstitialAd  onAdOpened");
                if (videoShowListeners.get(placementId) != null) {
                    videoShowListeners.get(placementId).onVideoStart();
                }
                MediationActionLog.getInstance().mediationActionLog(3002, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, "", "", bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_ad_event_impression", placementId, "", "");
            }

            // A load is accepted only while hasLoad is absent or true; for example, load, then
            // show (hasLoad false), then a late onAdLoaded returns here without touching
            // availableMap or the listener.
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                errorLog(TAG, "loadInterstitialAd  onAdLoaded");
                if (hasLoad.containsKey(placementId)) {
                    if (!hasLoad.get(placementId)) {
                        return;
                    }
                }

                // With hasLoad still true this makes isVideoAvailable(placementId) return true.
                availableMap.put(placementId, true);


                if (onVideoLoadListener != null) {
                    VideoAd videoAd = new VideoAd();
                    videoAd.setPlacementId(placementId);
                    videoAd.setSourceType("GoogleDFP");
                    videoAd.setBidRequestId(bidRequestId);
                    videoAd.setSessionId(sessionId);
                    onVideoLoadListener.onLoadSuccess(videoAd);
                }

                errorLog(TAG, "rewarded loaded sourceId:" + sourceId);

                MediationActionLog.getInstance().mediationActionLog(3001, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, "", "", bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_request_success", placementId, "", "");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                errorLog(TAG, "loadInterstitialAd  onAdClicked");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                errorLog(TAG, "onAdImpression");
            }
        });

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * Works purely by placementId: the pid must match the placementId used in loadFullScreenVideo
     * for the stored interstitial to be found.
     */
    @Override
    public void showFullScreenVideo(String pid, OnAdapterVideoShowListener onAdapterVideoShowListener) {
        // Cleared first so the placement reports unavailable from now on and any load completing
        // later is ignored by the onAdLoaded guard.
        hasLoad.put(pid, false);
        // Registered before show() so the SDK's opened, clicked and closed callbacks can reach
        // this listener through videoShowListeners.
        videoShowListeners.put(pid, onAdapterVideoShowListener);
        PublisherInterstitialAd interstitialAd = interstitialAds.get(pid);
        // An ad still loading or already failed counts as missing: the placement is marked
        // unavailable, the availability listener hears false, and the show listener gets -1.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            availableMap.put(pid, false);
            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(pid, false);
            }
            if (videoShowListeners.get(pid) != null) {
                videoShowListeners.get(pid).onVideoError(-1, "third source error");
            }

        }
    }

    /**
     * Loads a rewarded ad for one ad unit; the SDK object is stored under a fresh adId only once
     * the load succeeds, and that adId is returned in the RewardedVideoAd descriptor.
     */
    @Override
    public void loadRewardedVideo(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, OnRewardedVideoLoadListener onRewardedVideoLoadListener) {
        if (placementEntity == null || adUnitEntity == null) {
            if (onRewardedVideoLoadListener != null) {
                onRewardedVideoLoadListener.onLoadFailed(-1, "params error");
            }
            return;
        }

        String placementId = placementEntity.getPlacementId();
        errorLog(TAG, "loadRewardedVideo put load pid true");

        final String sourceId = adUnitEntity.getSourceId();
        final String appId = adUnitEntity.getNetworkAppId();
        String bidRequestId = placementEntity.getBidRequestId();
        String sessionId = placementEntity.getConfigSessionId();

        // Unlike the interstitial path, an empty ad unit id is rejected before anything is logged,
        // so no start event is written for it.
        if (TextUtils.isEmpty(sourceId)) {
            if (onRewardedVideoLoadListener != null) {
                onRewardedVideoLoadListener.onLoadFailed(-1, "params error");
            }
            return;
        }

        final String adId = generateAdId(placementId);
        // Built from the base class context field rather than getContext(), with the ad unit id
        // bound at construction instead of set afterwards.
        final RewardedAd rewardedAd = new RewardedAd(context, sourceId);

        MediationActionLog.getInstance().mediationActionLog(3000, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, sourceId, appId, bidRequestId, sessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_request_start", placementId, sourceId, appId);

        // The load callback only reports the load outcome; show events are wired separately
        // through the RewardedAdCallback passed to show in showRewardedVideo.
        rewardedAd.loadAd(new PublisherAdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Stored before the success callback so isRewardedVideoAvailable(adId) and
                // showRewardedVideo work as soon as the caller receives the descriptor.
                rewardedAds.put(adId, rewardedAd);

                RewardedVideoAd info = new RewardedVideoAd();
                info.setPlacementId(placementId);
                info.setSourceType("GoogleDFP");
                info.setNetworkSourceName("GoogleDFP");
                info.setBidRequestId(bidRequestId);
                info.setSessionId(sessionId);
                info.setAdId(adId);
                info.setSourceId(sourceId);
                info.setAppId(appId);

                if (onRewardedVideoLoadListener != null) {
                    onRewardedVideoLoadListener.onLoadSuccess(info);
                }

                errorLog(TAG, "rewarded loaded sourceId:" + sourceId);
                MediationActionLog.getInstance().mediationActionLog(3001, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, sourceId, appId, bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_request_success", placementId, sourceId, appId);

            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdFailedToLoad---i:" + errorCode);
                if (availableListener != null) {
                    availableListener.onVideoPlacementAvailableListener(placementId, false);
                }
                if (onRewardedVideoLoadListener != null) {
                    onRewardedVideoLoadListener.onLoadFailed(errorCode, "third load failed");
                }
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_request_fail", placementId, sourceId, appId, errorCode, "google dfp load error");

                clearShowedReward(adId);
            }
        });

    }

    /**
     * Shows the rewarded ad stored under the descriptor's adId and translates the SDK's show
     * callbacks for onAdapterVideoShowListener; failure at any check is reported as -1 with "third
     * params error" or "third source error".
     */
    @Override
    public void showRewardedVideo(RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener onAdapterVideoShowListener) {
        errorLog(TAG, "showRewardedVideo - put pid false");
        if (rewardedVideoAd == null) {
            if (onAdapterVideoShowListener != null) {
                onAdapterVideoShowListener.onVideoError(-1, "third params error");
            }
            return;
        }

        final String adId = rewardedVideoAd.getAdId();
        final String appId = rewardedVideoAd.getAppId();
        final String sourceId = rewardedVideoAd.getSourceId();
        final String bidRequestId = rewardedVideoAd.getBidRequestId();
        final String sessionId = rewardedVideoAd.getSessionId();
        final String placementId = rewardedVideoAd.getPlacementId();

        // RewardedAd.show needs an Activity, so the adapter's context must be one; a null context
        // or any other Context type fails before the map lookup.
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId) || context == null || !(context instanceof Activity)) {
            if (onAdapterVideoShowListener != null) {
                onAdapterVideoShowListener.onVideoError(-1, "third params error");
            }
            return;
        }

        final RewardedAd rewardedAd = rewardedAds.get(adId);
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            //show third-party ad
            rewardedAd.show((Activity) context, new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    errorLog(TAG, "showRewardVideo  onRewardedVideoAdOpened");
                    if (onAdapterVideoShowListener != null) {
                        onAdapterVideoShowListener.onVideoStart();
                    }
                    MediationActionLog.getInstance().mediationActionLog(3002, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, sourceId, appId, bidRequestId, sessionId);
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_ad_event_impression", placementId, sourceId, appId);
                }

                @Override
                public void onRewardedAdClosed() {
                    errorLog(TAG, "showRewardVideo  onRewardedVideoAdClosed");
                    if (onAdapterVideoShowListener != null) {
                        onAdapterVideoShowListener.onVideoClose();
                    }
                    clearShowedReward(adId);
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    errorLog(TAG, "showRewardVideo  onRewarded");
                    if (onAdapterVideoShowListener != null) {
                        int amount = rewardItem.getAmount();
                        onAdapterVideoShowListener.onVideoRewarded(String.valueOf(amount), placementId);
                    }

                    // The server-side reward callback goes through the RewardedContext registered
                    // under "aiad_rewarded_context"; when none is registered the step is skipped
                    // and the local listener has already been told.
                    RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
                    if (rewardedContext != null) {
                        rewardedContext.invokeServerCallback(placementId);
                    }

                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    if (onAdapterVideoShowListener != null) {
                        onAdapterVideoShowListener.onVideoError(errorCode, "google dfp reward show error");
                    }
                }
            });

        } else {
            // Missing or not-yet-loaded ads count as unavailable: the placement is reported
            // unavailable, the listener gets -1, and any stale entry for the adId is dropped.
            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }

            if (onAdapterVideoShowListener != null)
                onAdapterVideoShowListener.onVideoError(-1, "third source error");

            clearShowedReward(adId);

        }


    }

    /**
     * Shows the interstitial stored by loadInterstitialAd under the descriptor's adId; close
     * handling and cleanup happen later in that load's onAdClosed callback.
     */
    @Override
    public void showInterstitialAd(InterstitialAd interstitialAd, OnInterstitialShowListener onInterstitialShowListener) {
        errorLog(TAG, "showInterstitialAd - put pid false");
        if (interstitialAd == null) {
            if (onInterstitialShowListener != null) {
                onInterstitialShowListener.onInterstitialError(-1, "third params error");
            }
            return;
        }
        String adId = interstitialAd.getAdId();
        if (TextUtils.isEmpty(adId)) {
            if (onInterstitialShowListener != null) {
                onInterstitialShowListener.onInterstitialError(-1, "third params error");
            }
            return;
        }

        PublisherInterstitialAd ad = interstitialAds.get(adId);
        if (ad != null && ad.isLoaded()) {
            // Registered before show() so onAdOpened, which runs as the ad appears, finds the
            // listener for the impression call.
            interstitialShowListeners.put(adId, onInterstitialShowListener);
            ad.show();
        } else {
            //找不到广告
            if (onInterstitialShowListener != null) {
                onInterstitialShowListener.onInterstitialError(-1, "third source error");
            }
            // Also removes an entry whose SDK object reports not loaded, so a later availability
            // check for this adId returns false.
            clearShowedInterstitial(adId);
        }
    }

    /**
     * Native-format request that reports through OnVideoRequestListener; availability is tracked
     * only through hasLoad here, since availableMap is not touched by this path.
     */
    @Override
    public void loadVideo(AdSize adSize, PlacementEntity placementEntity, OnVideoRequestListener onVideoRequestListener) {
        final String placementId = placementEntity.getPlacementId();
        hasLoad.put(placementId, true);


        final String sourceId = "";
        String bidRequestId = placementEntity.getBidRequestId();
        String sessionId = placementEntity.getConfigSessionId();

        MediationActionLog.getInstance().mediationActionLog(3000, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, "", "", bidRequestId, sessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_request_start", placementId, "", "");


        if (TextUtils.isEmpty(sourceId)) {
            if (onVideoRequestListener != null) {
                onVideoRequestListener.onRequestFailed(-1, "params error");
            }
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(getContext(), sourceId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        if (unifiedNativeAd != null) {
                            errorLog(TAG, "adload finish:" + unifiedNativeAd);
                            errorLog(TAG, "adload finish:headline:::" + unifiedNativeAd.getHeadline());
                            errorLog(TAG, "adload finish:icon:::" + unifiedNativeAd.getIcon());
                            errorLog(TAG, "adload finish:images:::" + unifiedNativeAd.getImages());
                            errorLog(TAG, "adload finish:starRating:::" + unifiedNativeAd.getStarRating());
                            errorLog(TAG, "adload finish:adChoicesInfo:::text::::" + unifiedNativeAd.getAdChoicesInfo());
                            errorLog(TAG, "adload finish:body::::" + unifiedNativeAd.getBody());
                            errorLog(TAG, "adload finish:calltoAction::::" + unifiedNativeAd.getCallToAction());

                            VideoAd videoAd = new VideoAd();
                            videoAd.setPlacementId(placementId);
                            videoAd.setSourceType("GoogleDFP");
                            videoAd.setBidRequestId(bidRequestId);
                            videoAd.setSessionId(sessionId);

                            saveGoogleDFPAppInstallSource(placementId, videoAd, unifiedNativeAd);

                            if (onVideoRequestListener != null) {
                                onVideoRequestListener.onRequestSuccess(videoAd);
                            }

                            MediationActionLog.getInstance().mediationActionLog(3001, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, "", "", bidRequestId, sessionId);
                            FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_request_success", placementId, "", "");

                        } else {
                            if (onVideoRequestListener != null) {
                                onVideoRequestListener.onRequestFailed(-1, "no source");
                            }
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        errorLog(TAG, "onAdClosed");
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        errorLog(TAG, "onAdFailedToLoad");
                        if (onVideoRequestListener != null) {
                            onVideoRequestListener.onRequestFailed(-1, "load source failed");
                        }

                        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_request_fail", placementId, "", "", i, "google dfp load error");

                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        errorLog(TAG, "onAdClosed");

                        MediationActionLog.getInstance().mediationActionLog(3003, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, "", "", bidRequestId, sessionId);
                        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_ad_event_click", placementId, "", "");
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        errorLog(TAG, "onAdOpened");

                        MediationActionLog.getInstance().mediationActionLog(3002, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, "", "", bidRequestId, sessionId);
                        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_ad_event_impression", placementId, "", "");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        errorLog(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        errorLog(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        errorLog(TAG, "onAdImpression");
                    }
                })
                .build();


        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Loads one unified native ad for a template type and returns it as a single-item NativeAd
     * list; the SDK object is cached under the adId that saveGoogleDFPAppInstallSource assigns to
     * the descriptor.
     */
    @Override
    public void loadNativeAd(final AdUnitEntity adUnitEntity, AdSize adSize, final PlacementEntity placementEntity, final int templateType, final OnNativeLoadListener onNativeLoadListener) {
        //check the template type
        if (templateType == NativeAd.NATIVE_TYPE_ICON) {
            if (onNativeLoadListener != null) {
                onNativeLoadListener.onNativeLoadFailed(-1, "type error");
            }
            return;
        }
        if (placementEntity == null || adUnitEntity == null) {
            if (onNativeLoadListener != null) {
                onNativeLoadListener.onNativeLoadFailed(-1, "params error");
            }
            return;
        }

        final String placementId = placementEntity.getPlacementId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();


        errorLog(TAG, "loadNativeAd");

        final String sourceId = adUnitEntity.getSourceId();
        final String appId = adUnitEntity.getNetworkAppId();

        // getContext() must be non-null because the AdLoader builder below needs it.
        if (TextUtils.isEmpty(sourceId) || this.getContext() == null) {
            if (onNativeLoadListener != null)
                onNativeLoadListener.onNativeLoadFailed(-1, "params error");
            return;
        }

        MediationActionLog.getInstance().mediationActionLog(3000, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, sourceId, appId, bidRequestId, sessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_request_start", placementId, sourceId, appId);

        AdLoader adLoader = new AdLoader.Builder(this.getContext(), sourceId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // A null ad reports "success but null" to the listener and writes no
                        // Firebase failure event.
                        if (unifiedNativeAd != null) {

                            errorLog(TAG, "adload finish:" + unifiedNativeAd);
                            errorLog(TAG, "adload finish:headline:::" + unifiedNativeAd.getHeadline());
                            errorLog(TAG, "adload finish:icon:::" + unifiedNativeAd.getIcon());
                            errorLog(TAG, "adload finish:images:::" + unifiedNativeAd.getImages());
                            errorLog(TAG, "adload finish:starRating:::" + unifiedNativeAd.getStarRating());
                            errorLog(TAG, "adload finish:adChoicesInfo:::text::::" + unifiedNativeAd.getAdChoicesInfo());
                            errorLog(TAG, "adload finish:body::::" + unifiedNativeAd.getBody());
                            errorLog(TAG, "adload finish:calltoAction::::" + unifiedNativeAd.getCallToAction());


                            NativeAd info = new NativeAd();
                            info.setPlacementId(placementId);
                            info.setNetworkSourceName("GoogleDFP");
                            info.setSourceType("GoogleDFP");
                            info.setTemplateType(templateType);
                            // The creation time feeds isNativeAdValid, which accepts the ad for
                            // one hour after this moment.
                            info.setCreateTime(System.currentTimeMillis());
                            info.setBidRequestId(bidRequestId);
                            info.setSessionId(sessionId);
                            info.setAppId(appId);
                            info.setSourceId(sourceId);

                            // Must run before the listener call: it assigns the adId to info and
                            // caches the SDK object, and showNativeAd, destroyNativeAd and
                            // isNativeAdValid all key on that adId.
                            saveGoogleDFPAppInstallSource(placementId, info, unifiedNativeAd);

                            List<NativeAd> nativeAdInfos = new ArrayList<>();
                            nativeAdInfos.add(info);

                            if (onNativeLoadListener != null) {
                                onNativeLoadListener.onNativeLoadSuccess(nativeAdInfos);
                            }

                            MediationActionLog.getInstance().mediationActionLog(3001, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, sourceId, appId, bidRequestId, sessionId);
                            FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_request_success", placementId, sourceId, appId);

                        } else {
                            if (onNativeLoadListener != null) {
                                onNativeLoadListener.onNativeLoadFailed(-1, "success but null");
                            }

                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        errorLog(TAG, "onAdClosed");
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        errorLog(TAG, "onAdFailedToLoad");
                        if (onNativeLoadListener != null) {
                            onNativeLoadListener.onNativeLoadFailed(i, "dfp load failed");
                        }

                        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_request_fail", placementId, sourceId, appId, i, "google dfp load error");

                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        errorLog(TAG, "onAdClosed");
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        errorLog(TAG, "onAdOpened");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        errorLog(TAG, "onAdLoaded");
                    }

                    // For native ads the click comes from onAdClicked, not onAdLeftApplication as
                    // in the interstitial path; template listeners are looked up by placementId at
                    // event time.
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        errorLog(TAG, "onAdClicked");

                        if (templateListeners.get(placementId) != null) {
                            templateListeners.get(placementId).onTemplateClick();
                        }

                        MediationActionLog.getInstance().mediationActionLog(3003, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, sourceId, appId, bidRequestId, sessionId);
                        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_ad_event_click", placementId, sourceId, appId);

                    }

                    // Impressions are reported by the SDK callback here, unlike banners, whose
                    // impression is recorded when showBannerAd attaches the view.
                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        errorLog(TAG, "onAdImpression");
                        errorLog(TAG, "impression sessionId:" + sessionId + "---bidRequestId:" + bidRequestId);

                        if (templateListeners.get(placementId) != null) {
                            templateListeners.get(placementId).onTemplateImpression();
                        }

                        MediationActionLog.getInstance().mediationActionLog(3002, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, sourceId, appId, bidRequestId, sessionId);
                        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_ad_event_impression", placementId, sourceId, appId);

                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE).build())
                .build();

        PublisherAdRequest request = new PublisherAdRequest.Builder().build();
        adLoader.loadAd(request);
    }

    /**
     * Renders a loaded native ad into noxNativeView: template types get a fresh layout view that
     * replaces the container's children, while the custom type is filled in place by
     * AdMobCustomNativeViewFiller.
     */
    @Override
    public void showNativeAd(NoxNativeView noxNativeView, NativeAd nativeAdInfo, OnNativeShowListener onNativeShowListener) {
        if (nativeAdInfo == null || noxNativeView == null) {
            if (onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1, "third params error");
            }
            return;
        }

        int type = nativeAdInfo.getTemplateType();

        // This read also copies the cached ad into the impression map; when the adId is unknown
        // the result is null, and it is passed on to the view's show method as null.
        UnifiedNativeAd nativeAd = getDFPAppInstallImpressionSource(nativeAdInfo.getAdId());

        if (type != NativeAd.NATIVE_TYPE_CUSTOM) {
            switch (type) {
                case NativeAd.NATIVE_TYPE_ICON:
                    if (onNativeShowListener != null) {
                        onNativeShowListener.onTemplateError(-1, "not support");
                    }
                    break;
                // The feed template reuses the bottom-install layout, so FEED and BOTTOM_INSTALL
                // render identically.
                case NativeAd.NATIVE_TYPE_FEED:
                    //bottom install
                    AdMobBottomInstallView dfpBottomInstallView = new AdMobBottomInstallView(getContext());
                    noxNativeView.removeAllViews();
                    noxNativeView.addView(dfpBottomInstallView);
                    dfpBottomInstallView.show(nativeAdInfo, nativeAd, onNativeShowListener);
                    break;
                case NativeAd.NATIVE_TYPE_SIMPLE_FEED:
                    //simple feed
                    AdMobSimpleFeedView dfpSimpleFeedView = new AdMobSimpleFeedView(getContext());
                    noxNativeView.removeAllViews();
                    noxNativeView.addView(dfpSimpleFeedView);
                    dfpSimpleFeedView.show(nativeAdInfo, nativeAd, onNativeShowListener);
                    break;
                case NativeAd.NATIVE_TYPE_BOTTOM_INSTALL:
                    //bottom install
                    AdMobBottomInstallView dfpBigScreenBottomInstallView = new AdMobBottomInstallView(getContext());
                    noxNativeView.removeAllViews();
                    noxNativeView.addView(dfpBigScreenBottomInstallView);
                    dfpBigScreenBottomInstallView.show(nativeAdInfo, nativeAd, onNativeShowListener);
                    break;
                // Colors are copied from the host view before the new layout is attached and
                // shown, so they apply to the ad's first rendering.
                case NativeAd.NATIVE_TYPE_BOTTOM_INSTALL_2:
                    //bottom install 2
                    AdMobBottomInstallView2 dfpBottomInstallView2 = new AdMobBottomInstallView2(getContext());
                    dfpBottomInstallView2.setBottomInstallViewBgColor(noxNativeView.getBackgroundColor());
                    dfpBottomInstallView2.setCallToActionBgColor(noxNativeView.getCallToActionBgColor());
                    dfpBottomInstallView2.setCallToActionTextColor(noxNativeView.getCallToActionTextColor());

                    noxNativeView.removeAllViews();
                    noxNativeView.addView(dfpBottomInstallView2);
                    dfpBottomInstallView2.show(nativeAdInfo, nativeAd, onNativeShowListener);

                    break;
                case NativeAd.NATIVE_TYPE_NATIVE_CARD:
                    //native card
                    AdMobNativeCardView dfpNativeCardView = new AdMobNativeCardView(getContext());
                    dfpNativeCardView.setBottomInstallBackgroundDrawable(noxNativeView.getBackgroundDrawableId());

                    noxNativeView.removeAllViews();
                    noxNativeView.addView(dfpNativeCardView);
                    dfpNativeCardView.show(nativeAdInfo, nativeAd, onNativeShowListener);
                    break;
                case NativeAd.NATIVE_TYPE_MAGIC_FLOAT:
                    //magic float
                    AdMobMagicFloatView dfpMagicFloatView = new AdMobMagicFloatView(getContext());
                    dfpMagicFloatView.setBottomInstallViewBgColor(noxNativeView.getBackgroundColor());
                    dfpMagicFloatView.setCallToActionBgColor(noxNativeView.getCallToActionBgColor());
                    dfpMagicFloatView.setCallToActionTextColor(noxNativeView.getCallToActionTextColor());
                    noxNativeView.removeAllViews();
                    noxNativeView.addView(dfpMagicFloatView);
                    dfpMagicFloatView.show(nativeAdInfo, nativeAd, onNativeShowListener);

                    break;
                case NativeAd.NATIVE_TYPE_AUTO_FILL_BOTTOM:
                    //auto fill
                    AdMobAutoFillBottomView dfpAutoFillBottomView = new AdMobAutoFillBottomView(getContext());
                    dfpAutoFillBottomView.setBottomInstallBackgroundDrawable(noxNativeView.getBackgroundDrawableId());
                    dfpAutoFillBottomView.setBottomInstallViewBgColor(noxNativeView.getBackgroundColor());

                    dfpAutoFillBottomView.setCallToActionBgColor(noxNativeView.getCallToActionBgColor());
                    dfpAutoFillBottomView.setCallToActionTextColor(noxNativeView.getCallToActionTextColor());
                    noxNativeView.removeAllViews();
                    noxNativeView.addView(dfpAutoFillBottomView);
                    dfpAutoFillBottomView.show(nativeAdInfo, nativeAd, onNativeShowListener);
                    break;
                default:
                    break;
            }
        } else {
            //custom native
            if (noxNativeView instanceof CustomNoxNativeView) {

                AdMobCustomNativeViewFiller.fillAdmobNative((CustomNoxNativeView) noxNativeView, nativeAdInfo, nativeAd, onNativeShowListener);

            } else {
                if (onNativeShowListener != null) {
                    onNativeShowListener.onTemplateError(-1, "not support");
                }
            }
        }


    }

    /**
     * Destroys the SDK native ad for the descriptor's adId and then removes it from both the
     * cached and impression maps; a null descriptor is ignored.
     */
    @Override
    public void destroyNativeAd(NativeAd nativeAdInfo) {
        if (nativeAdInfo == null) {
            return;
        }

        final String adId = nativeAdInfo.getAdId();
        // The lookup re-copies the cached ad into the impression map just before
        // removeDFPAppInstallSource clears both maps.
        UnifiedNativeAd dfpAppInstallSource = getDFPAppInstallImpressionSource(adId);
        if (dfpAppInstallSource != null) {
            dfpAppInstallSource.destroy();
        }
        removeDFPAppInstallSource(adId);

    }

    /**
     * Valid means the SDK object is still held for the adId and the descriptor is under one hour
     * old; for example an ad created at t is valid at t plus 3,599,999 ms and invalid at t plus
     * 3,600,000 ms.
     */
    @Override
    public boolean isNativeAdValid(NativeAd nativeAdInfo) {
        if (nativeAdInfo == null) {
            return false;
        }
        final String adId = nativeAdInfo.getAdId();
        UnifiedNativeAd dfpAppInstallSource = getDFPAppInstallImpressionSource(adId);
        long createTimestamp = nativeAdInfo.getCreateTime();

        //1hour
        return dfpAppInstallSource != null && isInPeriodTime(createTimestamp, 3600);
    }

    /**
     * Returns the SDK headline, or null when the descriptor is null or no ad is held under its
     * adId.
     */
    @Override
    public String getNativeAdTitle(NativeAd nativeAdInfo) {
        if (nativeAdInfo == null) {
            return null;
        }
        final String adId = nativeAdInfo.getAdId();
        UnifiedNativeAd dfpAppInstallSource = getDFPAppInstallImpressionSource(adId);
        if (dfpAppInstallSource != null) {
            return dfpAppInstallSource.getHeadline();
        }

        return null;
    }

    /**
     * Replaces the host's children with a new MediaView sized to fill the host in both directions.
     */
    @Override
    public void fillNoxMediaView(NoxMediaView nativeMediaView, NativeAd nativeAd, NoxMediaListener noxMediaListener) {
        if (nativeMediaView == null) {
            return;
        }
        MediaView mediaView = new MediaView(nativeMediaView.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        nativeMediaView.removeAllViews();
        nativeMediaView.addView(mediaView, params);


    }


    public void saveGoogleDFPAppInstallSource(String placementId, VideoAd videoAd, UnifiedNativeAd unifiedNativeAd) {

    }

    /**
     * Generates a fresh adId for every call, writes it into the descriptor and caches the SDK ad
     * under it, so two loads for the same placement produce two separate entries.
     */
    public void saveGoogleDFPAppInstallSource(String placementId, NativeAd nativeAdInfo, UnifiedNativeAd cachedSource) {
        final String adId = generateAdId(placementId);
        nativeAdInfo.setAdId(adId);
        synchronized (nativeDfpImpressionLock) {
            nativeDfpAppInstallCachedSources.put(adId, cachedSource);
        }
    }

    /**
     * Reads only the impression map, so it returns null for an adId that has not yet been read
     * through getDFPAppInstallImpressionSource.
     */
    public UnifiedNativeAd getDFPAppInstallSource(String adId) {
        if (!nativeDfpAppInstallImpressionSources.containsKey(adId)) {
            return null;
        }
        return nativeDfpAppInstallImpressionSources.get(adId);
    }

    /**
     * Reads only the cached map filled at load time; empty ids return null.
     */
    public UnifiedNativeAd getDFPAppInstallCachedSource(String adId) {
        if (TextUtils.isEmpty(adId) || !nativeDfpAppInstallCachedSources.containsKey(adId)) {
            return null;
        }

        return nativeDfpAppInstallCachedSources.get(adId);
    }

    /**
     * Copies whatever the cached map holds for the adId into the impression map and returns it; an
     * adId with no cached ad yields null and leaves a null impression entry.
     */
    public UnifiedNativeAd getDFPAppInstallImpressionSource(String adId) {

        synchronized (nativeDfpImpressionLock) {
            if (TextUtils.isEmpty(adId)) {
                return null;
            }
            UnifiedNativeAd impressionNativeAd = nativeDfpAppInstallCachedSources.get(adId);
            nativeDfpAppInstallImpressionSources.put(adId, impressionNativeAd);
        }

        return nativeDfpAppInstallImpressionSources.get(adId);
    }

    /**
     * Clears the adId from both native maps; empty ids are ignored.
     */
    public void removeDFPAppInstallSource(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        if (nativeDfpAppInstallImpressionSources.containsKey(adId)) {
            nativeDfpAppInstallImpressionSources.remove(adId);
        }

        if (nativeDfpAppInstallCachedSources.containsKey(adId)) {
            nativeDfpAppInstallCachedSources.remove(adId);
        }
    }

    @Override
    public boolean isBannerAvailable() {
        return false;
    }


    /**
     * Creates a PublisherAdView for one ad unit and reports its first load through
     * bannerAdListener; the view is kept under the new adId until destroyBannerAd.
     */
    @Override
    public void loadBannerAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, NoxBannerView noxBannerView, OnBannerAdListener bannerAdListener) {
        errorLog(TAG, "loadBannerAd");

        if (placementEntity == null || adUnitEntity == null) {
            if (bannerAdListener != null) {
                bannerAdListener.onAdError(-1, "params error");
            }
            return;
        }

        final String placementId = placementEntity.getPlacementId();

        final String sourceId = adUnitEntity.getSourceId();
        final String appId = adUnitEntity.getNetworkAppId();
        String bidRequestId = placementEntity.getBidRequestId();
        String sessionId = placementEntity.getConfigSessionId();

        // Both ids are required because placementId seeds the adId and sourceId becomes the view's
        // ad unit.
        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(sourceId)) {
            if (bannerAdListener != null) {
                bannerAdListener.onAdError(-1, "params error");
            }
            return;
        }
        final String adId = generateAdId(placementId);

        Context context = getContext();

        final PublisherAdView adView = new PublisherAdView(context);
        adView.setAdUnitId(sourceId);

        if (adSize == null) {
            if (bannerAdListener != null) {
                bannerAdListener.onAdError(-1, "size error");
            }
            return;
        }

        // Only three exact sizes map to fixed SDK sizes: 320x50 gives BANNER, 320x100 gives
        // LARGE_BANNER, 300x250 gives MEDIUM_RECTANGLE; anything else, for example 728x90, falls
        // back to SMART_BANNER.
        if (adSize.getWidth() == 320 && adSize.getHeight() == 50) {
            adView.setAdSizes(com.google.android.gms.ads.AdSize.BANNER);
        } else if (adSize.getWidth() == 320 && adSize.getHeight() == 100) {
            adView.setAdSizes(com.google.android.gms.ads.AdSize.LARGE_BANNER);
        } else if (adSize.getWidth() == 300 && adSize.getHeight() == 250) {
            adView.setAdSizes(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        } else {
            adView.setAdSizes(com.google.android.gms.ads.AdSize.SMART_BANNER);
        }

        MediationActionLog.getInstance().mediationActionLog(3000, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, sourceId, appId, bidRequestId, sessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_request_start", placementId, sourceId, appId);


        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog(TAG, "banner onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A refresh that fails after the banner loaded is not a failed load.
                if (bannerLoad.containsKey(adId)) {
                    return;
                }
                // Load listeners always receive -1 here, while Firebase logs the SDK's own error
                // code i.
                if (bannerAdListener != null) {
                    bannerAdListener.onAdError(-1, "third load error");
                }
                errorLog(TAG, "banner onAdFailedToLoad");

                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_request_fail", placementId, sourceId, appId, i, "google dfp load error");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog(TAG, "banner onAdLeftApplication");
                if (bannerAdListener != null) {
                    bannerAdListener.onAdClick();
                }

                MediationActionLog.getInstance().mediationActionLog(3003, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, sourceId, appId, bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_ad_event_click", placementId, sourceId, appId);

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                errorLog(TAG, "banner onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                //避免多次回调
                if (!bannerLoad.containsKey(adId)) {

                    // The first load is marked in bannerLoad before the view is stored, so any
                    // later refresh callback for this adId skips this block and leaves the stored
                    // view and listener state unchanged.
                    MediationActionLog.getInstance().mediationActionLog(3001, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, sourceId, appId, bidRequestId, sessionId);
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_request_success", placementId, sourceId, appId);


                    bannerLoad.put(adId, true);
                    BannerAd bannerAdInfo = new BannerAd();

                    bannerAdInfo.setPlacementId(placementId);
                    bannerAdInfo.setNetworkSourceName("GoogleDFP");
                    bannerAdInfo.setSourceType("GoogleDFP");
                    bannerAdInfo.setCreateTime(System.currentTimeMillis());
                    bannerAdInfo.setBidRequestId(bidRequestId);
                    bannerAdInfo.setSessionId(sessionId);
                    bannerAdInfo.setAdId(adId);
                    bannerAdInfo.setSourceId(sourceId);
                    bannerAdInfo.setAppId(appId);


                    // Saved before the listener call so a caller that shows the banner from inside
                    // onAdLoaded already finds the view.
                    saveDFPBannerViewByAdId(adId, adView);

                    if (bannerAdListener != null) {
                        bannerAdListener.onAdLoaded(bannerAdInfo);
                    }
                    errorLog(TAG, "banner onAdLoaded");
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                errorLog(TAG, "banner onAdClicked");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                errorLog(TAG, "banner onAdImpression");
            }
        });

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Moves the stored view into noxBannerView, centered horizontally with wrap-content size,
     * after removing the host's earlier children; the impression is recorded and reported at this
     * attach step rather than by the SDK.
     */
    @Override
    public void showBannerAd(NoxBannerView noxBannerView, BannerAd bannerAdInfo, OnBannerShowListener onBannerShowListener) {
        if (bannerAdInfo == null || noxBannerView == null) {
            if (onBannerShowListener != null) {
                onBannerShowListener.onBannerError(-1, "third params error");
            }
            return;
        }

        PublisherAdView adView = getDFPBannerView(bannerAdInfo.getAdId());
        if (adView != null) {
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            noxBannerView.removeAllViews();
            noxBannerView.addView(adView, adParams);
            // The ad unit id is read back from the view itself, while placement, app, bid and
            // session ids come from the descriptor.
            final String sourceId = adView.getAdUnitId();
            final String placementId = bannerAdInfo.getPlacementId();
            final String appId = bannerAdInfo.getAppId();
            MediationActionLog.getInstance().mediationActionLog(3002, AdSource.SOURCE_FLAG_GOOGLEDFP, placementId, sourceId, appId, bannerAdInfo.getBidRequestId(), bannerAdInfo.getSessionId());
            FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_GOOGLEDFP, "mediation_ad_event_impression", placementId, sourceId, appId);

            if (onBannerShowListener != null) {
                onBannerShowListener.onBannerImpression();
            }
        } else {
            if (onBannerShowListener != null) {
                onBannerShowListener.onBannerError(-1, "third source error");
            }
        }

    }

    /**
     * The listener is detached before destroy so no callback from the destroyed view reaches the
     * load listener captured in loadBannerAd; the view is then dropped from dfpBannerViews.
     */
    @Override
    public void destroyBannerAd(BannerAd bannerAdInfo) {
        if (bannerAdInfo == null) {
            return;
        }

        String adId = bannerAdInfo.getAdId();


        PublisherAdView dfpBannerView = getDFPBannerView(adId);
        if (dfpBannerView != null) {
            dfpBannerView.setAdListener(null);
            dfpBannerView.destroy();
        }

        removeDFPBannerView(adId);
    }


    /**
     * Replaces any earlier view stored under the same adId.
     */
    private void saveDFPBannerViewByAdId(String adId, PublisherAdView adView) {
        dfpBannerViews.put(adId, adView);
    }

    /**
     * Returns null for an unknown adId, including one already passed to destroyBannerAd.
     */
    private PublisherAdView getDFPBannerView(String adId) {
        if (dfpBannerViews.containsKey(adId)) {
            return dfpBannerViews.get(adId);
        }

        return null;
    }

    private void removeDFPBannerView(String adId) {
        if (dfpBannerViews.containsKey(adId)) {
            dfpBannerViews.remove(adId);
        }
    }

    /**
     * False when the adId was never stored, has been cleared after a close or failed show, or the
     * SDK reports the ad not loaded.
     */
    @Override
    public boolean isRewardedVideoAvailable(String adId) {
        // Takes the adId produced by loadRewardedVideo.
        if (rewardedAds.containsKey(adId)) {
            //get rewardAd
            RewardedAd rewardedAd = rewardedAds.get(adId);
            if (rewardedAd != null) {
                return rewardedAd.isLoaded();
            }
        }
        return false;
    }

    /**
     * True only when the placement is still marked as loading in hasLoad and its last load
     * succeeded; for example after load success it is true, and after showFullScreenVideo sets
     * hasLoad false it is false.
     */
    @Override
    public boolean isVideoAvailable(String pid) {
        if (hasLoad.containsKey(pid) && hasLoad.get(pid)) {
            if (availableMap.containsKey(pid)) {
                return availableMap.get(pid);
            }
        }
        return false;
    }

    /**
     * Accepts either key kind held in interstitialAds: an adId from loadInterstitialAd or a
     * placementId from loadFullScreenVideo.
     */
    @Override
    public boolean isInterstitialAvailable(String adId) {
        if (interstitialAds.containsKey(adId)) {
            PublisherInterstitialAd ad = interstitialAds.get(adId);
            if (ad != null) {
                return ad.isLoaded();
            }
        }
        return false;
    }

    /**
     * Removes only the stored ad; the matching show listener is removed separately in onAdClosed.
     */
    public void clearShowedInterstitial(String adId) {
        if (interstitialAds.containsKey(adId)) {
            interstitialAds.remove(adId);
        }
    }

    /**
     * Removing an absent key leaves the map unchanged, so this is called freely on load failure,
     * close and failed show.
     */
    public void clearShowedReward(String adId) {
        rewardedAds.remove(adId);
    }

    /**
     * Writes at error level for every debug message, but only when logable is set.
     */
    private void errorLog(String tag, String msg) {
        if (logable) {
            Log.e(tag, msg);
        }
    }

    /**
     * Compares elapsed milliseconds strictly against timeSeconds times 1000; with timeSeconds
     * 3600, a timestamp 3,599,999 ms old is in period and one exactly 3,600,000 ms old is not.
     */
    private boolean isInPeriodTime(long timestamp, long timeSeconds) {
        long currentTimestamp = System.currentTimeMillis();

        return (currentTimestamp - timestamp) < (timeSeconds * 1000);
    }
}

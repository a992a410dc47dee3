/*
 * Connects the SDK's mediation layer to the Google Mobile Ads library for interstitial, rewarded,
 * native and banner ads, plus full-screen video and video-request paths. Each load method logs a
 * start event, builds a library request, and on success wraps the result in an SDK entity whose
 * adId keys the library object in a per-format map. The matching show method looks that object up
 * by adId, checks that it is loaded, and forwards open, click, close and reward callbacks to
 * listeners registered at show time. Native ads move from a cached map to an impression map on
 * first lookup. Load must come before show, because show only finds objects that a successful load
 * stored.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.talvirio.sdk.BuildConfig;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
import com.talvirio.sdk.ads.entity.BannerAd;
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
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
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

@Keep
public class AdMobAdapter extends AbstractAdapter {
    private final static String TAG = "AdMobAdapter";

    /**
     * Read once when the class loads; errorLog writes only when this build flag is set.
     */
    private static boolean logable = BuildConfig.LOG_DEBUG;

    /**
     * Per-instance guard, so MobileAds.initialize and the mute setting run only on this adapter's
     * first init call. Later calls still reach super.init.
     */
    private boolean isInit = false;

    /**
     * Library interstitials keyed by adId in the interstitial path and by placementId in the
     * full-screen video path. Entries are added on a successful load (interstitial) or before the
     * load (video), and removed by clearShowedInterstitial.
     */
    private Map<String, InterstitialAd> interstitialAds = new HashMap<>();

    /**
     * Rewarded ads keyed by the adId made in loadRewardedVideo. An entry is added only on a
     * successful load and removed on close, on load failure, or when a show finds nothing loaded.
     */
    private Map<String, RewardedAd> rewardedAds = new HashMap<>();

    /**
     * Native ads stored by saveAdmobAppInstallSource right after loading, under the adId written
     * into the NativeAd. Writes happen while nativeAdmobImpressionLock is held.
     */
    private Map<String, UnifiedNativeAd> nativeAdmobAppInstallCachedSources = new HashMap<>();

    /**
     * Native ads copied from the cached map on lookup through getAdmobAppInstallImpressionSource.
     * The show, validity, title and destroy paths all read through that lookup.
     */
    private Map<String, UnifiedNativeAd> nativeAdmobAppInstallImpressionSources = new HashMap<>();

    /**
     * Held while saving into the cached map and while copying an entry into the impression map.
     */
    private final Object nativeAdmobImpressionLock = new Object();

    /**
     * Marks banner adIds whose first load has already been reported. Later refresh loads and
     * refresh failures for those ids are then ignored. Only presence is tested, never the stored
     * value.
     */
    private Map<String, Boolean> bannerLoad = new HashMap<>();

    /**
     * Loaded AdView per banner adId, saved on the first load so that showBannerAd can attach it
     * and destroyBannerAd can release it.
     */
    private Map<String, AdView> admobBannerViews = new HashMap<>();

    /**
     * Passes the source name to AbstractAdapter. No library setup happens until init.
     */
    public AdMobAdapter(String sourceName) {
        super(sourceName);
    }

    /**
     * Factory that returns null unless ConfigCheckHelper accepts the fully qualified MobileAds
     * class name, so callers must check for null.
     */
    public static AdMobAdapter setupAdapter(String sourceName) {
        if (ConfigCheckHelper.checkIfPackageMainClass(
                "com.google.android.gms.ads.MobileAds")) {
            return new AdMobAdapter(sourceName);
        } else {
            return null;
        }
    }

    /**
     * Always calls super.init first. The library is initialized with the unit's network app id,
     * and ad audio is muted, only on this instance's first call.
     */
    @Override
    public void init(String placementId, BaseContext context, AdUnitEntity adUnitEntity, OnVideoPlacementAvailableListener videoPlacementAvailableListener) {
        super.init(placementId, context, adUnitEntity, videoPlacementAvailableListener);
        if (!isInit) {
            isInit = true;
            // The app id comes from whichever ad unit reaches the first call; a later unit with a
            // different app id does not re-initialize the library.
            MobileAds.initialize(context.getContext(), adUnitEntity.getNetworkAppId());
            // Mutes ad audio for the whole app, so it applies to every format this adapter loads.
            MobileAds.setAppMuted(true);
        }
    }

    /**
     * Loads one interstitial for the placement. On success the library object is stored under a
     * fresh adId that the returned SDK entity carries, and showInterstitialAd later finds the
     * object by that id.
     */
    @Override
    public void loadInterstitialAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, OnInterstitialLoadListener listener) {
        String placementId = placementEntity.getPlacementId();
        String adUnitId = adUnitEntity.getSourceId();
        String appId = adUnitEntity.getNetworkAppId();
        String bidRequestId = placementEntity.getBidRequestId();
        String sessionId = placementEntity.getConfigSessionId();

        // The adId is made before any check so that every callback closure below refers to the
        // same id.
        final String adId = generateAdId(placementId);
        MediationActionLog.getInstance().mediationActionLog(
                3000, AdSource.SOURCE_FLAG_ADMOB,
                placementId, adUnitId, appId, bidRequestId, sessionId);
        // Every load writes the same pair of start events, one to MediationActionLog and one to
        // Firebase, before the request is sent or the unit id is checked.
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                "mediation_request_start", placementId, adUnitId, appId);
        final InterstitialAd interstitialAd = new InterstitialAd(getContext());

        // An empty or null source id fails at once with code -1; no library request is sent.
        if (TextUtils.isEmpty(adUnitId)) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }

        interstitialAd.setAdUnitId(adUnitId);
        // The open, click and close callbacks look up the show listener by adId when the event
        // fires, so they reach a listener only after showInterstitialAd has registered one.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog("AdMobAdapter", "loadInterstitialAd  onAdClosed");
                // The listener is read before it is removed below, so the close is still
                // delivered.
                final OnInterstitialShowListener listener = interstitialShowListeners.get(adId);
                if (listener != null) {
                    listener.onInterstitialClose();
                }
                // Counts the finished display against the placement's frequency. Then
                // AdUnitManager resets every adapter's state for this placement.
                AdPlacementManager.getInstance().increaseFrequency(context, placementId);
                AdUnitManager.getInstance().resetAllAdapterState(placementId);
                // Drops both the show listener and the stored library object, so a second show
                // with this adId fails with "third source error".
                if (interstitialShowListeners.containsKey(adId)) {
                    interstitialShowListeners.remove(adId);
                }
                clearShowedInterstitial(adId);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                errorLog("AdMobAdapter", "loadInterstitialAd  onAdFailedToLoad---i:" + i);
                if (listener != null) {
                    listener.onInterstitialLoadFailed(i, "third load failed");
                }
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                        "mediation_request_fail", placementId, adUnitId, appId, i, "admob load error");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog("AdMobAdapter", "loadInterstitialAd  onAdLeftApplication");
                if (interstitialShowListeners.get(adId) != null) {
                    interstitialShowListeners.get(adId).onInterstitialClick();
                }
                MediationActionLog.getInstance().mediationActionLog(
                        3003, AdSource.SOURCE_FLAG_ADMOB,
                        placementId, adUnitId, appId, bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                        "mediation_ad_event_click", placementId, adUnitId, appId);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                errorLog("AdMobAdapter", "loadInterstitialAd  onAdOpened");

                if (interstitialShowListeners.get(adId) != null) {
                    interstitialShowListeners.get(adId).onInterstitialImpression();
                }
                MediationActionLog.getInstance().mediationActionLog(
                        3002, AdSource.SOURCE_FLAG_ADMOB,
                        placementId, adUnitId, appId, bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                        "mediation_ad_event_impression", placementId, adUnitId, appId);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                errorLog("AdMobAdapter", "loadInterstitialAd  onAdLoaded");
                interstitialAds.put(adId, interstitialAd);
                // Written fully qualified because the imported name InterstitialAd refers to the
                // library class in this file.
                com.talvirio.sdk.ads.entity.InterstitialAd ad = new com.talvirio.sdk.ads.entity.InterstitialAd();
                ad.setPlacementId(placementId);
                ad.setNetworkSourceName("AdMob");
                ad.setSourceType("AdMob");
                ad.setBidRequestId(bidRequestId);
                ad.setSessionId(sessionId);
                ad.setAdId(adId);
                ad.setSourceId(adUnitId);
                ad.setAppId(appId);
                if (listener != null) {
                    listener.onInterstitialLoadSuccess(ad);
                }
                errorLog("AdMobAdapter", "rewarded loaded sourceId:" + adUnitId);
                MediationActionLog.getInstance().mediationActionLog(
                        3001, AdSource.SOURCE_FLAG_ADMOB,
                        placementId, adUnitId, appId, bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                        "mediation_request_success", placementId, adUnitId, appId);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                errorLog("AdMobAdapter", "loadInterstitialAd  onAdClicked");

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                errorLog("AdMobAdapter", "onAdImpression");
            }
        });
        // Each call builds a new AdRequest with no targeting or extras.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Full-screen video path built on the library interstitial and keyed by placementId, not adId.
     * hasLoad marks a pending load and availableMap starts false. showFullScreenVideo sets hasLoad
     * to false, so a success arriving after a show does not mark the placement available again.
     */
    @Override
    public void loadFullScreenVideo(AdSize adSize, final PlacementEntity placementEntity, final OnVideoLoadListener listener) {
        final String placementId = placementEntity.getPlacementId();
        hasLoad.put(placementId, true);
        availableMap.put(placementId, false);
        // No ad unit id is configured for this path, so the load ends at the empty check below.
        String adUnitId = "";
        String appId = "";
        String bidRequestId = placementEntity.getBidRequestId();
        String sessionId = placementEntity.getConfigSessionId();

        MediationActionLog.getInstance().mediationActionLog(
                3000, AdSource.SOURCE_FLAG_ADMOB,
                placementId, adUnitId, appId, bidRequestId, sessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                "mediation_request_start", placementId, adUnitId, appId);
        final InterstitialAd interstitialAd = new InterstitialAd(getContext());
        // Stored before the load, under the placementId, which is the key showFullScreenVideo
        // looks up.
        interstitialAds.put(placementId, interstitialAd);

        if (TextUtils.isEmpty(adUnitId)) {
            if (listener != null) {
                listener.onLoadFailed(-1, "params error");
            }
            return;
        }

        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog("AdMobAdapter", "loadInterstitialAd  onAdClosed");
                // Show callbacks go to the listener that showFullScreenVideo registered under the
                // placementId.
                if (videoShowListeners.get(placementId) != null) {
                    videoShowListeners.get(placementId).onVideoClose();
                }
                // Unlike the interstitial path, the show listener and the stored ad stay in their
                // maps after close.
                AdPlacementManager.getInstance().increaseFrequency(context, placementId);
                AdUnitManager.getInstance().resetAllAdapterState(placementId);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                errorLog("AdMobAdapter", "loadInterstitialAd  onAdFailedToLoad---i:" + i);
                // Keeps the placement unavailable, so isVideoAvailable returns false after a
                // failed load.
                availableMap.put(placementId, false);
                if (listener != null) {
                    listener.onLoadFailed(i, "third load failed");
                }
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                        "mediation_request_fail", placementId, adUnitId, appId, i, "admob load error");

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog("AdMobAdapter", "loadInterstitialAd  onAdLeftApplication");

                if (videoShowListeners.get(placementId) != null) {
                    videoShowListeners.get(placementId).onVideoClick();
                }
                MediationActionLog.getInstance().mediationActionLog(
                        3003, AdSource.SOURCE_FLAG_ADMOB,
                        placementId, adUnitId, appId, bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                        "mediation_ad_event_click", placementId, adUnitId, appId);

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                errorLog("AdMobAdapter", "loadInterstitialAd  onAdOpened");
                if (videoShowListeners.get(placementId) != null) {
                    videoShowListeners.get(placementId).onVideoStart();
                }
                MediationActionLog.getInstance().mediationActionLog(
                        3002, AdSource.SOURCE_FLAG_ADMOB,
                        placementId, adUnitId, appId, bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                        "mediation_ad_event_impression", placementId, adUnitId, appId);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                errorLog("AdMobAdapter", "loadInterstitialAd  onAdLoaded");
                // A missing hasLoad entry lets the success through; only an explicit false stops
                // it. Example: load, then show before this callback, sets hasLoad to false, so the
                // method returns before availableMap turns true.
                if (hasLoad.containsKey(placementId) && !hasLoad.get(placementId)) {
                    return;
                }
                availableMap.put(placementId, true);
                if (listener != null) {
                    VideoAd videoAd = new VideoAd();
                    videoAd.setPlacementId(placementId);
                    videoAd.setSourceType("AdMob");
                    videoAd.setBidRequestId(bidRequestId);
                    videoAd.setSessionId(sessionId);
                    listener.onLoadSuccess(videoAd);
                }
                errorLog("AdMobAdapter", "rewarded loaded sourceId:");
                MediationActionLog.getInstance().mediationActionLog(
                        3001, AdSource.SOURCE_FLAG_ADMOB,
                        placementId, adUnitId, appId, bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                        "mediation_request_success", placementId, adUnitId, appId);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                errorLog("AdMobAdapter", "loadInterstitialAd  onAdClicked");

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                errorLog("AdMobAdapter", "onAdImpression");
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Marks the placement as no longer loading and registers the listener before showing, so
     * onAdOpened and onAdClosed can find it. If no loaded interstitial is stored under the pid,
     * availableListener hears that the placement is unavailable and the listener gets onVideoError
     * with -1.
     */
    @Override
    public void showFullScreenVideo(String pid, OnAdapterVideoShowListener listener) {
        hasLoad.put(pid, false);
        videoShowListeners.put(pid, listener);
        InterstitialAd interstitialAd = interstitialAds.get(pid);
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
     * Loads a rewarded ad under a new adId; showRewardedVideo and isRewardedVideoAvailable look up
     * the stored RewardedAd. The empty-id check comes before any logging here, so a missing id
     * writes no start events.
     */
    @Override
    public void loadRewardedVideo(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, OnRewardedVideoLoadListener listener) {
        final String placementId = placementEntity.getPlacementId();
        errorLog("AdMobAdapter", "loadRewardedVideo put load pid true");
        String adUnitId = adUnitEntity.getSourceId();
        String appId = adUnitEntity.getNetworkAppId();
        String bidRequestId = placementEntity.getBidRequestId();
        String sessionId = placementEntity.getConfigSessionId();
        if (TextUtils.isEmpty(adUnitId)) {
            if (listener != null) {
                listener.onLoadFailed(-1, "params error");
            }
            return;
        }
        final String adId = generateAdId(placementId);
        // RewardedAd takes the unit id in its constructor, so each load builds its own object.
        final RewardedAd rewardedAd = new RewardedAd(context, adUnitId);
        MediationActionLog.getInstance().mediationActionLog(
                3000, AdSource.SOURCE_FLAG_ADMOB,
                placementId, adUnitId, appId, bidRequestId, sessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                "mediation_request_start", placementId, adUnitId, appId);
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Stored only on success, under the same adId that the returned entity carries.
                rewardedAds.put(adId, rewardedAd);
                RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();
                rewardedVideoAd.setPlacementId(placementId);
                rewardedVideoAd.setSourceType("AdMob");
                rewardedVideoAd.setNetworkSourceName("AdMob");
                rewardedVideoAd.setBidRequestId(bidRequestId);
                rewardedVideoAd.setSessionId(sessionId);
                rewardedVideoAd.setAdId(adId);
                rewardedVideoAd.setSourceId(adUnitId);
                rewardedVideoAd.setAppId(appId);
                if (listener != null) {
                    listener.onLoadSuccess(rewardedVideoAd);
                }
                errorLog("AdMobAdapter", "rewarded loaded sourceId:" + adUnitId);
                MediationActionLog.getInstance().mediationActionLog(
                        3001, AdSource.SOURCE_FLAG_ADMOB,
                        placementId, adUnitId, appId, bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                        "mediation_request_success", placementId, adUnitId, appId);

            }

            @Override
            public void onRewardedAdFailedToLoad(int i) {
                errorLog("AdMobAdapter", "loadRewardedVideo  onRewardedVideoAdFailedToLoad---i:" + i);
                // Tells the availability listener that the placement has nothing to show, then
                // reports the failure with the library code.
                if (availableListener != null) {
                    availableListener.onVideoPlacementAvailableListener(placementId, false);

                }
                if (listener != null) {
                    listener.onLoadFailed(i, "third load failed");

                }
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                        "mediation_request_fail", placementId, adUnitId, appId, i, "admob load error");
                clearShowedReward(adId);
            }
        });
    }


    /**
     * Shows the rewarded ad stored under the entity's adId. It needs a non-empty adId and
     * placementId, and an Activity as the adapter context, because the library's show call takes
     * an Activity. Any failed check gives onVideoError(-1, "third params error").
     */
    @Override
    public void showRewardedVideo(RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener listener) {
        errorLog("AdMobAdapter", "showRewardedVideo - put pid false");

        if (rewardedVideoAd == null) {
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
            return;
        }

        final String adId = rewardedVideoAd.getAdId();

        final String appId = rewardedVideoAd.getAppId();
        final String adUnitId = rewardedVideoAd.getSourceId();
        final String bidRequestId = rewardedVideoAd.getBidRequestId();
        final String sessionId = rewardedVideoAd.getSessionId();
        final String placementId = rewardedVideoAd.getPlacementId();

        // instanceof is false for null, so a null context fails this check too.
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId) ||
                context == null || !(context instanceof Activity)) {
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
            return;
        }

        RewardedAd rewardedAd = rewardedAds.get(adId);
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.show((Activity) context, new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    errorLog("AdMobAdapter", "showRewardVideo  onRewardedVideoAdOpened");
                    if (listener != null) {
                        listener.onVideoStart();
                    }
                    MediationActionLog.getInstance().mediationActionLog(
                            3002, AdSource.SOURCE_FLAG_ADMOB,
                            placementId, adUnitId, appId, bidRequestId, sessionId);
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                            "mediation_ad_event_impression", placementId, adUnitId, appId);

                }

                @Override
                public void onRewardedAdClosed() {
                    errorLog("AdMobAdapter", "showRewardVideo  onRewardedVideoAdClosed");

                    if (listener != null) {
                        listener.onVideoClose();
                    }
                    // Removing the entry on close means a later show with this adId goes to the
                    // unavailable branch.
                    clearShowedReward(adId);
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    errorLog("AdMobAdapter", "showRewardVideo  onRewarded");
                    if (listener != null) {
                        int amount = rewardItem.getAmount();
                        listener.onVideoRewarded(String.valueOf(amount), placementId);
                    }
                    // Looks up a RewardedContext registered under a fixed key and, if one exists,
                    // asks it to run the server callback for the placement. This runs even when
                    // the listener is null.
                    RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
                    if (rewardedContext != null) {
                        rewardedContext.invokeServerCallback(placementId);
                    }
                }

                @Override
                public void onRewardedAdFailedToShow(int i) {
                    if (listener != null) {
                        listener.onVideoError(i, "admob reward show error");
                    }
                }
            });
        } else {
            // No loaded ad is stored under this adId. The placement is reported unavailable, the
            // listener gets -1, and the entry is removed.
            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }
            if (listener != null) {
                listener.onVideoError(-1, "third source error");
            }
            clearShowedReward(adId);
        }
    }

    /**
     * Registers the listener under the entity's adId only when a loaded library interstitial is
     * found, then shows it. A null entity or empty adId gives "third params error". A missing or
     * unloaded ad gives "third source error" and clears the entry.
     */
    @Override
    public void showInterstitialAd(com.talvirio.sdk.ads.entity.InterstitialAd interstitialAd, OnInterstitialShowListener listener) {
        errorLog("AdMobAdapter", "showInterstitialAd - put pid false");

        if (interstitialAd == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }

        String adId = interstitialAd.getAdId();

        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }

        InterstitialAd adMobInterstitial = interstitialAds.get(adId);
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            // Must run before show(), because onAdOpened reads interstitialShowListeners by adId.
            interstitialShowListeners.put(adId, listener);
            adMobInterstitial.show();
        } else {
            if (listener != null) {
                listener.onInterstitialError(-1, "third source error");
            }
            clearShowedInterstitial(adId);
        }
    }

    /**
     * Native-format video request keyed by placementId. On success the native object goes to the
     * VideoAd overload of saveAdmobAppInstallSource, and the listener gets a VideoAd carrying the
     * placement, source type, bid request and session ids.
     */
    @Override
    public void loadVideo(AdSize adSize, final PlacementEntity placementEntity, final OnVideoRequestListener listener) {
        final String placementId = placementEntity.getPlacementId();
        hasLoad.put(placementId, true);
        // No ad unit id is configured for this path, so the load ends at the empty check below.
        String adUnitId = "";
        String appId = "";
        String bidRequestId = placementEntity.getBidRequestId();
        String sessionId = placementEntity.getConfigSessionId();
        MediationActionLog.getInstance().mediationActionLog(
                3000, AdSource.SOURCE_FLAG_ADMOB,
                placementId, adUnitId, appId, bidRequestId, sessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                "mediation_request_start", placementId, adUnitId, appId);

        if (TextUtils.isEmpty(adUnitId)) {
            if (listener != null) {
                listener.onRequestFailed(-1, "params error");
            }
            return;
        }

        // Builds a native loader. The unified-native callback supplies the ad, and the AdListener
        // carries the failure, open and leave-application events.
        AdLoader adLoader = new AdLoader.Builder(getContext(), adUnitId).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (unifiedNativeAd != null) {
                    // Debug dump of the ad's assets; each line goes through errorLog, so it prints
                    // only when logging is on.
                    errorLog("AdMobAdapter", "adload finish:" + unifiedNativeAd);
                    errorLog("AdMobAdapter", "adload finish:" + "headline:::" + unifiedNativeAd.getHeadline());
                    errorLog("AdMobAdapter", "adload finish:" + "icon:::" + unifiedNativeAd.getIcon());
                    errorLog("AdMobAdapter", "adload finish:" + "images:::" + unifiedNativeAd.getImages());
                    errorLog("AdMobAdapter", "adload finish:" + "starRating:::" + unifiedNativeAd.getStarRating());
                    errorLog("AdMobAdapter", "adload finish:" + "adChoicesInfo:::" + "text::::" + unifiedNativeAd.getAdChoicesInfo());
                    errorLog("AdMobAdapter", "adload finish:" + "body::::" + unifiedNativeAd.getBody());
                    errorLog("AdMobAdapter", "adload finish:" + "calltoAction::::" + unifiedNativeAd.getCallToAction());

                    VideoAd videoAd = new VideoAd();
                    videoAd.setPlacementId(placementId);
                    videoAd.setSourceType("AdMob");
                    videoAd.setBidRequestId(bidRequestId);
                    videoAd.setSessionId(sessionId);
                    // Uses the VideoAd overload, which is a different method from the NativeAd
                    // overload that loadNativeAd calls.
                    saveAdmobAppInstallSource(placementId, videoAd, unifiedNativeAd);
                    if (listener != null) {
                        listener.onRequestSuccess(videoAd);
                    }
                    MediationActionLog.getInstance().mediationActionLog(
                            3001, AdSource.SOURCE_FLAG_ADMOB,
                            placementId, adUnitId, appId, bidRequestId, sessionId);
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                            "mediation_request_success", placementId, adUnitId, appId);

                } else {
                    if (listener != null) {
                        listener.onRequestFailed(-1, "no source");
                    }
                }

            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog("AdMobAdapter", "onAdClosed");
            }

            // The listener always gets -1 here, while the library code i goes only to Firebase.
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                errorLog("AdMobAdapter", "onAdFailedToLoad");

                if (listener != null) {
                    listener.onRequestFailed(-1, "load source failed");
                }
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                        "mediation_request_fail", placementId, adUnitId, appId, i, "admob load error");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog("AdMobAdapter", "onAdClosed");
                MediationActionLog.getInstance().mediationActionLog(
                        3003, AdSource.SOURCE_FLAG_ADMOB,
                        placementId, adUnitId, appId, bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                        "mediation_ad_event_click", placementId, adUnitId, appId);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                errorLog("AdMobAdapter", "onAdOpened");
                MediationActionLog.getInstance().mediationActionLog(
                        3002, AdSource.SOURCE_FLAG_ADMOB,
                        placementId, adUnitId, appId, bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                        "mediation_ad_event_impression", placementId, adUnitId, appId);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                errorLog("AdMobAdapter", "onAdLoaded");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                errorLog("AdMobAdapter", "onAdClicked");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                errorLog("AdMobAdapter", "onAdImpression");
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Loads one native ad for a template type and returns it as a one-item list. Icon templates
     * are rejected before any request or log. The NativeAd records its creation time, which
     * isNativeAdValid checks against a one-hour window, and an adId under which the library object
     * is cached.
     */
    @Override
    public void loadNativeAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, final int templateType, final OnNativeLoadListener listener) {
        if (templateType == NativeAd.NATIVE_TYPE_ICON) {
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "type not support");
            }
            return;
        }
        final String placementId = placementEntity.getPlacementId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        errorLog("AdMobAdapter", "loadNativeAd");
        String adUnitId = adUnitEntity.getSourceId();
        String appId = adUnitEntity.getNetworkAppId();
        // The context must be non-null because AdLoader.Builder needs it.
        if (TextUtils.isEmpty(adUnitId) || getContext() == null) {
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "params error");
            }
            return;
        }

        MediationActionLog.getInstance().mediationActionLog(
                3000, AdSource.SOURCE_FLAG_ADMOB,
                placementId, adUnitId, appId, bidRequestId, sessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                "mediation_request_start", placementId, adUnitId, appId);

        // The loader is also built with native options that ask for landscape images.
        AdLoader adLoader = new AdLoader.Builder(getContext(), adUnitId).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (unifiedNativeAd != null) {
                    errorLog("AdMobAdapter", "adload finish:" + unifiedNativeAd);
                    errorLog("AdMobAdapter", "adload finish:" + "headline:::" + unifiedNativeAd.getHeadline());
                    errorLog("AdMobAdapter", "adload finish:" + "icon:::" + unifiedNativeAd.getIcon());
                    errorLog("AdMobAdapter", "adload finish:" + "images:::" + unifiedNativeAd.getImages());
                    errorLog("AdMobAdapter", "adload finish:" + "starRating:::" + unifiedNativeAd.getStarRating());
                    errorLog("AdMobAdapter", "adload finish:" + "adChoicesInfo:::" + "text::::" + unifiedNativeAd.getAdChoicesInfo());
                    errorLog("AdMobAdapter", "adload finish:" + "body::::" + unifiedNativeAd.getBody());
                    errorLog("AdMobAdapter", "adload finish:" + "calltoAction::::" + unifiedNativeAd.getCallToAction());

                    NativeAd nativeAd = new NativeAd();
                    nativeAd.setPlacementId(placementId);
                    nativeAd.setNetworkSourceName("AdMob");
                    nativeAd.setSourceType("AdMob");
                    nativeAd.setTemplateType(templateType);
                    nativeAd.setCreateTime(System.currentTimeMillis());
                    nativeAd.setBidRequestId(bidRequestId);
                    nativeAd.setSessionId(sessionId);
                    nativeAd.setSourceId(adUnitId);
                    nativeAd.setAppId(appId);
                    // Sets the NativeAd's adId and caches the library ad. This must run before the
                    // listener gets the list, so the entity already carries its id.
                    saveAdmobAppInstallSource(placementId, nativeAd, unifiedNativeAd);
                    List<NativeAd> nativeAds = new ArrayList<>();
                    nativeAds.add(nativeAd);

                    if (listener != null) {
                        listener.onNativeLoadSuccess(nativeAds);
                    }
                    MediationActionLog.getInstance().mediationActionLog(
                            3001, AdSource.SOURCE_FLAG_ADMOB,
                            placementId, adUnitId, appId, bidRequestId, sessionId);
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                            "mediation_request_success", placementId, adUnitId, appId);
                } else {
                    // A null ad from the library is reported as a failure with -1.
                    if (listener != null) {
                        listener.onNativeLoadFailed(-1, "success but null");
                    }
                }

            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog("AdMobAdapter", "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                errorLog("AdMobAdapter", "onAdFailedToLoad");
                if (listener != null) {
                    listener.onNativeLoadFailed(i, "admob load error");
                }
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                        "mediation_request_fail", placementId, adUnitId, appId, i, "admob load error");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog("AdMobAdapter", "onAdClosed");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                errorLog("AdMobAdapter", "onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                errorLog("AdMobAdapter", "onAdLoaded");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                errorLog("AdMobAdapter", "onAdClicked");
                final OnNativeTemplateStateListener templateStateListener = templateListeners.get(placementId);
                if (templateStateListener != null) {
                    templateStateListener.onTemplateClick();
                }
                MediationActionLog.getInstance().mediationActionLog(
                        3003, AdSource.SOURCE_FLAG_ADMOB,
                        placementId, adUnitId, appId, bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                        "mediation_ad_event_click", placementId, adUnitId, appId);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                errorLog("AdMobAdapter", "onAdImpression");
                errorLog("AdMobAdapter", "impression sessionId:" + sessionId + "---bidRequestId:" + bidRequestId);
                final OnNativeTemplateStateListener templateStateListener = templateListeners.get(placementId);
                if (templateStateListener != null) {
                    templateStateListener.onTemplateImpression();
                }
                MediationActionLog.getInstance().mediationActionLog(
                        3002, AdSource.SOURCE_FLAG_ADMOB,
                        placementId, adUnitId, appId, bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                        "mediation_ad_event_impression", placementId, adUnitId, appId);
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE).build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the view for the NativeAd's template type inside nativeAdView and hands it the
     * library object. That object comes from the impression lookup, which copies it from the
     * cached map; if nothing is cached for the adId, the views receive null. Template types with
     * no case here leave the container unchanged and call no listener.
     */
    @Override
    public void showNativeAd(NoxNativeView nativeAdView, NativeAd nativeAd, OnNativeShowListener listener) {

        if (nativeAd == null || nativeAdView == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "third params error");
            }
            return;
        }
        final int templateType = nativeAd.getTemplateType();
        final UnifiedNativeAd nativeAppInstallAd = getAdmobAppInstallImpressionSource(nativeAd.getAdId());
        switch (templateType) {
            case NativeAd.NATIVE_TYPE_CUSTOM: {
                // Custom templates need a CustomNoxNativeView, which the filler binds. Any other
                // view type is rejected with "not support".
                if (nativeAdView instanceof CustomNoxNativeView) {
                    AdMobCustomNativeViewFiller.fillAdmobNative((CustomNoxNativeView)nativeAdView,
                            nativeAd, nativeAppInstallAd, listener);
                } else {
                    if (listener != null) {
                        listener.onTemplateError(-1,
                                "not support");
                    }
                }
                break;
            }
            case NativeAd.NATIVE_TYPE_ICON: {
                if (listener != null) {
                    listener.onTemplateError(-1, "not support");
                }
                break;
            }
            // Feed and bottom-install templates use the same AdMobBottomInstallView.
            case NativeAd.NATIVE_TYPE_FEED: {
                AdMobBottomInstallView adMobBottomInstallView = new AdMobBottomInstallView(getContext());
                // Existing children are removed first, so the container holds only the new ad
                // view.
                nativeAdView.removeAllViews();
                nativeAdView.addView(adMobBottomInstallView);

                adMobBottomInstallView.show(nativeAd, nativeAppInstallAd, listener);
                break;
            }
            case NativeAd.NATIVE_TYPE_SIMPLE_FEED: {
                AdMobSimpleFeedView adMobSimpleFeedView = new AdMobSimpleFeedView(getContext());
                nativeAdView.removeAllViews();
                nativeAdView.addView(adMobSimpleFeedView);
                adMobSimpleFeedView.show(nativeAd, nativeAppInstallAd, listener);
                break;
            }
            case NativeAd.NATIVE_TYPE_BOTTOM_INSTALL: {
                AdMobBottomInstallView adMobBottomInstallView = new AdMobBottomInstallView(getContext());
                nativeAdView.removeAllViews();
                nativeAdView.addView(adMobBottomInstallView);
                adMobBottomInstallView.show(nativeAd, nativeAppInstallAd, listener);
                break;
            }
            case NativeAd.NATIVE_TYPE_BOTTOM_INSTALL_2: {
                AdMobBottomInstallView2 adMobBottomInstallView2 = new AdMobBottomInstallView2(getContext());

                // Colours are copied from the host view before the inner view is attached, so it
                // is styled before show runs.
                adMobBottomInstallView2.setBottomInstallViewBgColor(nativeAdView.getBackgroundColor());
                adMobBottomInstallView2.setCallToActionBgColor(nativeAdView.getCallToActionBgColor());
                adMobBottomInstallView2.setCallToActionTextColor(nativeAdView.getCallToActionTextColor());

                nativeAdView.removeAllViews();
                nativeAdView.addView(adMobBottomInstallView2);
                adMobBottomInstallView2.show(nativeAd, nativeAppInstallAd, listener);
                break;
            }

            case NativeAd.NATIVE_TYPE_NATIVE_CARD: {
                AdMobNativeCardView cardView = new AdMobNativeCardView(getContext());
                // The card takes only the host's background drawable id, not its colours.
                cardView.setBottomInstallBackgroundDrawable(nativeAdView.getBackgroundDrawableId());

                nativeAdView.removeAllViews();
                nativeAdView.addView(cardView);
                cardView.show(nativeAd, nativeAppInstallAd, listener);
                break;
            }
            case NativeAd.NATIVE_TYPE_MAGIC_FLOAT: {
                AdMobMagicFloatView floatView = new AdMobMagicFloatView(getContext());

                floatView.setBottomInstallViewBgColor(nativeAdView.getBackgroundColor());
                floatView.setCallToActionBgColor(nativeAdView.getCallToActionBgColor());
                floatView.setCallToActionTextColor(nativeAdView.getCallToActionTextColor());

                nativeAdView.removeAllViews();
                nativeAdView.addView(floatView);
                floatView.show(nativeAd, nativeAppInstallAd, listener);
                break;
            }

            case NativeAd.NATIVE_TYPE_AUTO_FILL_BOTTOM:{
                AdMobAutoFillBottomView autoFillBottomView = new AdMobAutoFillBottomView(getContext());
                // Takes the drawable id and all three colours from the host view.
                autoFillBottomView.setBottomInstallBackgroundDrawable(nativeAdView.getBackgroundDrawableId());
                autoFillBottomView.setBottomInstallViewBgColor(nativeAdView.getBackgroundColor());
                autoFillBottomView.setCallToActionBgColor(nativeAdView.getCallToActionBgColor());
                autoFillBottomView.setCallToActionTextColor(nativeAdView.getCallToActionTextColor());
                nativeAdView.removeAllViews();
                nativeAdView.addView(autoFillBottomView);
                autoFillBottomView.show(nativeAd,nativeAppInstallAd,listener);
                break;
            }
        }
    }

    /**
     * Destroys the library native ad, then removes the adId from both native maps. The lookup goes
     * through getAdmobAppInstallImpressionSource, so an ad that was never shown is still found in
     * the cached map and destroyed.
     */
    @Override
    public void destroyNativeAd(NativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        String adId = nativeAd.getAdId();
        final UnifiedNativeAd nativeAppInstallAd = getAdmobAppInstallImpressionSource(adId);
        if (nativeAppInstallAd != null) {
            nativeAppInstallAd.destroy();
        }
        removeAdmobAppInstallSource(adId);
    }

    @Override
    public boolean isNativeAdValid(NativeAd nativeAd) {
        if (nativeAd == null) {
            return false;
        }
        final UnifiedNativeAd nativeAppInstallAd = getAdmobAppInstallImpressionSource(nativeAd.getAdId());
        long createTime = nativeAd.getCreateTime();
        return nativeAppInstallAd != null && isInPeriodTime(createTime, 3600L);
    }

    @Override
    public String getNativeAdTitle(NativeAd nativeAd) {
        if (nativeAd == null) {
            return null;
        }
        final UnifiedNativeAd nativeAppInstallAd = getAdmobAppInstallImpressionSource(nativeAd.getAdId());
        if (nativeAppInstallAd != null) {
            return nativeAppInstallAd.getHeadline();
        }
        return null;
    }

    @Override
    public void fillNoxMediaView(NoxMediaView noxMediaView, NativeAd nativeAd, NoxMediaListener listener) {
        if (noxMediaView == null) {
            return;
        }
        MediaView mediaView = new MediaView(noxMediaView.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        noxMediaView.removeAllViews();
        noxMediaView.addView(mediaView, lp);

    }

    /**
     * Gives the NativeAd a new adId made from the placementId and caches the library ad under it
     * while holding the lock. Callers must pass on this same NativeAd, because its adId is the
     * only way back to the cached object.
     */
    public void saveAdmobAppInstallSource(String placementId, NativeAd nativeAd, UnifiedNativeAd unifiedNativeAd) {
        String adId = generateAdId(placementId);
        nativeAd.setAdId(adId);
        synchronized (nativeAdmobImpressionLock) {
            nativeAdmobAppInstallCachedSources.put(adId, unifiedNativeAd);
        }
    }

    /**
     * Reads the impression map directly, without the lock and without falling back to the cached
     * map. It returns null for an ad not yet looked up through getAdmobAppInstallImpressionSource.
     */
    public UnifiedNativeAd getAdmobAppInstallSource(String adId) {
        if (!nativeAdmobAppInstallImpressionSources.containsKey(adId)) {
            return null;
        }
        return nativeAdmobAppInstallImpressionSources.get(adId);
    }

    /**
     * Returns null for an empty or null adId, or for one that is not in the cached map.
     */
    public UnifiedNativeAd getAdmobAppInstallCachedSource(String adId) {
        if (TextUtils.isEmpty(adId) || !nativeAdmobAppInstallCachedSources.containsKey(adId)) {
            return null;
        }
        return nativeAdmobAppInstallCachedSources.get(adId);
    }

    /**
     * Each call copies the cached entry, or null when there is none, into the impression map while
     * holding the lock. It then returns the impression-map value, read after the lock is released.
     * An uncached id therefore gets a null entry, which a later call replaces if the ad has been
     * cached by then.
     */
    public UnifiedNativeAd getAdmobAppInstallImpressionSource(String adId) {
        synchronized (nativeAdmobImpressionLock) {
            if (TextUtils.isEmpty(adId)) {
                return null;
            }
            UnifiedNativeAd unifiedNativeAd = getAdmobAppInstallCachedSource(adId);
            nativeAdmobAppInstallImpressionSources.put(adId, unifiedNativeAd);
        }
        return nativeAdmobAppInstallImpressionSources.get(adId);
    }

    public void saveAdmobAppInstallSource(String placementId, VideoAd videoAd, UnifiedNativeAd unifiedNativeAd) {

    }

    /**
     * Removes the adId from both native maps without taking the lock. An empty or null id does
     * nothing.
     */
    public void removeAdmobAppInstallSource(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        if (nativeAdmobAppInstallImpressionSources.containsKey(adId)) {
            nativeAdmobAppInstallImpressionSources.remove(adId);
        }
        if (nativeAdmobAppInstallCachedSources.containsKey(adId)) {
            nativeAdmobAppInstallCachedSources.remove(adId);
        }

    }

    /**
     * Always returns false, whatever banners have loaded.
     */
    @Override
    public boolean isBannerAvailable() {
        return false;
    }

    /**
     * Creates an AdView for the unit, maps the requested size to a library size, and loads it.
     * Only the first successful load for the adId saves the view and reports a BannerAd. Later
     * loads from the view's own refresh are ignored, as are failures after that first success. A
     * null placementEntity, an empty placement or unit id, or a null adSize fails with -1.
     */
    @Override
    public void loadBannerAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, NoxBannerView container, final OnBannerAdListener listener) {
        errorLog("AdMobAdapter", "loadBannerAd");
        if (placementEntity == null) {
            if (listener != null) {
                listener.onAdError(-1, "params error");
            }
            return;
        }
        String placementId = placementEntity.getPlacementId();
        String adUnitId = adUnitEntity.getSourceId();
        String appId = adUnitEntity.getNetworkAppId();
        String bidRequestId = placementEntity.getBidRequestId();
        String sessionId = placementEntity.getConfigSessionId();
        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(adUnitId)) {
            if (listener != null) {
                listener.onAdError(-1, "params error");
            }
            return;
        }

        // One adId per load call; it keys both bannerLoad and admobBannerViews.
        final String adId = generateAdId(placementId);

        Context context = getContext();
        AdView bannerView = new AdView(context);
        bannerView.setAdUnitId(adUnitId);
        if (adSize == null) {
            if (listener != null) {
                listener.onAdError(-1, "size error");
            }
            return;
        }
        // Exact sizes map to fixed library sizes: 320x50 to BANNER, 320x100 to LARGE_BANNER,
        // 300x250 to MEDIUM_RECTANGLE. Any other size, such as 728x90, falls back to SMART_BANNER.
        if (adSize.getWidth() == 320 && adSize.getHeight() == 50) {
            bannerView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        } else if (adSize.getWidth() == 320 && adSize.getHeight() == 100) {
            bannerView.setAdSize(com.google.android.gms.ads.AdSize.LARGE_BANNER);
        } else if (adSize.getWidth() == 300 && adSize.getHeight() == 250) {
            bannerView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        } else {
            bannerView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        }

        MediationActionLog.getInstance().mediationActionLog(
                3000, AdSource.SOURCE_FLAG_ADMOB,
                placementId, adUnitId, appId, bidRequestId, sessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                "mediation_request_start", placementId, adUnitId, appId);

        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog("AdMobAdapter", "banner onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                errorLog("AdMobAdapter", "banner onAdFailedToLoad");
                // A refresh that fails after the banner loaded is not a failed load.
                if (bannerLoad.containsKey(adId)) {
                    return;
                }
                if (listener != null) {
                    listener.onAdError(-1, "third load error");
                }
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                        "mediation_request_fail", placementId, adUnitId, appId, i, "admob load error");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog("AdMobAdapter", "banner onAdLeftApplication");
                // Leaving the application is forwarded as the banner click and logged.
                if (listener != null) {
                    listener.onAdClick();
                }
                MediationActionLog.getInstance().mediationActionLog(
                        3003, AdSource.SOURCE_FLAG_ADMOB,
                        placementId, adUnitId, appId, bidRequestId, sessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                        "mediation_ad_event_click", placementId, adUnitId, appId);

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                errorLog("AdMobAdapter", "banner onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The request-success events and the BannerAd are produced once per adId. The flag
                // is set before the listener runs, so a refresh during the callback is ignored.
                if (!bannerLoad.containsKey(adId)) {
                    MediationActionLog.getInstance().mediationActionLog(
                            3001, AdSource.SOURCE_FLAG_ADMOB,
                            placementId, adUnitId, appId, bidRequestId, sessionId);
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                            "mediation_request_success", placementId, adUnitId, appId);
                    bannerLoad.put(adId, true);
                    BannerAd bannerAd = new BannerAd();
                    bannerAd.setPlacementId(placementId);
                    bannerAd.setNetworkSourceName("AdMob");
                    bannerAd.setSourceType("AdMob");
                    bannerAd.setCreateTime(System.currentTimeMillis());
                    bannerAd.setBidRequestId(bidRequestId);
                    bannerAd.setSessionId(sessionId);
                    bannerAd.setAdId(adId);
                    bannerAd.setAppId(appId);
                    bannerAd.setSourceId(adUnitId);
                    // The view is saved before the listener is told, so a showBannerAd call made
                    // from within onAdLoaded already finds it.
                    saveAdmobBannerViewByAdId(adId, bannerView);
                    if (listener != null) {
                        listener.onAdLoaded(bannerAd);
                    }


                    errorLog("AdMobAdapter", "banner onAdLoaded");
                }

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                errorLog("AdMobAdapter", "banner onAdClicked");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                errorLog("AdMobAdapter", "banner onAdImpression");
            }
        });
        bannerView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Attaches the saved AdView in place of the container's children, centred horizontally at its
     * own size, and reports an impression to the listener. A view that is missing, for example
     * after destroyBannerAd, gives "third source error".
     */
    @Override
    public void showBannerAd(NoxBannerView container, BannerAd bannerAd, OnBannerShowListener listener) {
        if (bannerAd == null || container == null) {
            if (listener != null) {
                listener.onBannerError(-1, "third params error");
            }
            return;
        }
        AdView bannerView = getAdmobBannerView(bannerAd.getAdId());
        if (bannerView != null) {


            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

            container.removeAllViews();
            container.addView(bannerView, lp);
            // The unit id is read back from the view, not from the entity.
            String adUnitId = bannerView.getAdUnitId();
            String placementId = bannerAd.getPlacementId();
            String appId = bannerAd.getAppId();
            // Banner impression events are logged here at attach time, not from the library's
            // onAdImpression.
            MediationActionLog.getInstance().mediationActionLog(
                    3002, AdSource.SOURCE_FLAG_ADMOB,
                    placementId, adUnitId, appId,
                    bannerAd.getBidRequestId(), bannerAd.getSessionId());
            FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_ADMOB,
                    "mediation_ad_event_impression", placementId, adUnitId, appId);
            if (listener != null) {
                listener.onBannerImpression();
            }

        } else {
            if (listener != null) {
                listener.onBannerError(-1, "third source error");
            }
        }
    }

    /**
     * Clears the listener before destroying, so later refresh callbacks no longer reach the
     * listener from loadBannerAd. Then the saved view is forgotten; the bannerLoad mark for the
     * adId stays.
     */
    @Override
    public void destroyBannerAd(BannerAd bannerAd) {
        if (bannerAd == null) {
            return;
        }
        String adId = bannerAd.getAdId();
        AdView bannerView = getAdmobBannerView(adId);
        if (bannerView != null) {
            bannerView.setAdListener(null);
            bannerView.destroy();
        }
        removeAdmobBannerView(adId);
    }

    private void saveAdmobBannerViewByAdId(String adId, AdView bannerView) {
        admobBannerViews.put(adId, bannerView);
    }

    /**
     * Returns null for an adId that was never saved or has already been removed.
     */
    private AdView getAdmobBannerView(String adId) {
        if (admobBannerViews.containsKey(adId)) {
            return admobBannerViews.get(adId);
        }
        return null;
    }

    private void removeAdmobBannerView(String adId) {
        if (admobBannerViews.containsKey(adId)) {
            admobBannerViews.remove(adId);
        }
    }

    /**
     * True only when a RewardedAd is stored under the adId and the library reports it loaded;
     * unknown ids give false.
     */
    @Override
    public boolean isRewardedVideoAvailable(String adId) {
        if (rewardedAds.containsKey(adId)) {
            RewardedAd rewardedAd = rewardedAds.get(adId);
            if (rewardedAd != null) {
                return rewardedAd.isLoaded();
            }
        }
        return false;
    }

    /**
     * Needs an explicit true in hasLoad and a true in availableMap. Example: after
     * loadFullScreenVideo succeeds, both are true. Once showFullScreenVideo sets hasLoad to false,
     * this returns false even though availableMap still says true.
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
     * Looks up whatever key is passed, so it works both for adIds from loadInterstitialAd and for
     * placementIds from loadFullScreenVideo, since the two paths share interstitialAds.
     */
    @Override
    public boolean isInterstitialAvailable(String adId) {
        if (interstitialAds.containsKey(adId)) {
            InterstitialAd interstitialAd = interstitialAds.get(adId);
            if (interstitialAd != null) {
                return interstitialAd.isLoaded();
            }
        }
        return false;
    }

    /**
     * Called on close and on a failed show. Removing the entry makes later availability checks and
     * shows for this adId fail.
     */
    public void clearShowedInterstitial(String adId) {
        if (interstitialAds.containsKey(adId)) {
            interstitialAds.remove(adId);
        }
    }

    /**
     * HashMap.remove on a missing key changes nothing.
     */
    public void clearShowedReward(String adId) {
        rewardedAds.remove(adId);
    }


    /**
     * Logs at error level for every message, and only when the LOG_DEBUG build flag was set.
     */
    private void errorLog(String tag, String message) {
        if (logable) {
            Log.e(tag, message);
        }
    }

    /**
     * True while fewer than periodSecond seconds have passed since targetTime, measured in epoch
     * milliseconds. Example: periodSecond 3600 gives a limit of 3,600,000 ms. A targetTime in the
     * future also counts as inside the period.
     */
    private boolean isInPeriodTime(long targetTime, long periodSecond) {
        return System.currentTimeMillis() - targetTime < periodSecond * 1000;
    }

}

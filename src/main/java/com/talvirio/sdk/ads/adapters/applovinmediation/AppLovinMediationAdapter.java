/*
 * Connects the SDK's generic adapter calls to AppLovin MAX banners, interstitials and rewarded
 * videos, while native, full-screen and plain video requests are answered at once with a failure
 * or false. Each load generates an ad id from the placement id, creates the MAX object and
 * attaches a listener that captures that id. On load success the MAX object is stored in a map
 * under the id, and a BannerAd, InterstitialAd or RewardedVideoAd carrying the same id is returned
 * to the caller. Later show, availability and destroy calls find the MAX object again by that id.
 * Banner and interstitial callbacks are posted to a main-looper handler, while rewarded callbacks
 * call the app's listeners directly on the thread MAX uses.
 */
package com.talvirio.sdk.ads.adapters.applovinmediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talvirio.sdk.BuildConfig;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.NoxMediaListener;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoRequestListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterInitListener;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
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
import com.talvirio.sdk.other.FirebaseLog;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances come from setupAdapter. All per-ad state lives in the maps below, keyed by the id from
 * generateAdId, so one adapter can hold several loaded ads for different placements at the same
 * time.
 */
public class AppLovinMediationAdapter extends AbstractAdapter {
    /**
     * Controls both errorLog output and the mediation debugger call in init.
     */
    private final boolean logable = BuildConfig.LOG_DEBUG;
    private static final String TAG = "MediationAppLovinAdapter";

    /**
     * Becomes true only inside the SDK-initialization callback started by initForResult; the plain
     * init path never sets it.
     */
    private boolean isInit = false;
    /**
     * True from the start of initForResult's SDK initialization until its callback. A second
     * initForResult arriving in that window fails at once instead of starting another
     * initialization.
     */
    private boolean isIniting = false;

    /**
     * Main-looper handler used to post banner and interstitial callbacks. It is created lazily in
     * init and initForResult, and again in each callback, so a callback arriving before either
     * init still has a handler.
     */
    private Handler appLovinHandler;

    /**
     * Native ads by ad id, written by saveNativeAds and read by getNativeAdTitle.
     */
    private Map<String, AppLovinNativeAd> nativeAds = new HashMap<>();
    /**
     * Guard for banner load success: the first onAdLoaded for an ad id puts true here and later
     * ones for the same id are ignored. Entries are not removed in this class.
     */
    private Map<String, Boolean> bannerLoad = new HashMap<>();
    /**
     * Guard for banner load failure, working like bannerLoad, so each ad id reports at most one
     * error to the listener.
     */
    private Map<String, Boolean> bannerErrorCallback = new HashMap<>();
    /**
     * Loaded banner views by ad id, filled on the first load success and emptied by
     * removeAppLovinBannerView.
     */
    private Map<String, MaxAdView> bannerViews = new HashMap<>();
    /**
     * Loaded interstitials by ad id. An entry appears only in onAdLoaded, so while a load is still
     * running, show and availability checks find nothing for that id.
     */
    private Map<String, MaxInterstitialAd> interstitialAds = new HashMap<>();
    /**
     * Show listener per ad id, put here by showInterstitialAd just before showAd and removed after
     * the close callback. The load-time MAX listener reads it here because it was created before
     * any show listener existed.
     */
    private Map<String, OnInterstitialShowListener> interstitialShowListenerMap = new HashMap<>();
    /**
     * Loaded rewarded ads by ad id. Several ids can point at the same MaxRewardedAd object when
     * they were loaded for the same ad unit.
     */
    private Map<String, MaxRewardedAd> rewardedVideoAds = new HashMap<>();
    /**
     * Load-time listener per ad id, reattached to the shared MaxRewardedAd by showRewardedVideo
     * and removed together with the rewardedVideoAds entry by clearShowedReward.
     */
    private Map<String, MaxRewardedAdListener> rewardedListeners = new HashMap<>();

    public AppLovinMediationAdapter(String adapterName) {
        super(adapterName);
    }

    /**
     * The SDK's main class name is checked as a string. A null return means no adapter is created
     * for this network, so callers must handle null.
     */
    public static AppLovinMediationAdapter setupAdapter(String adapterName) {
        if (ConfigCheckHelper.checkIfPackageMainClass("com.applovin.sdk.AppLovinSdk")) {
            return new AppLovinMediationAdapter(adapterName);
        }
        return null;
    }

    @Override
    public void init(String pid, BaseContext baseContext, AdUnitEntity adUnitEntity, OnVideoPlacementAvailableListener listener) {
        super.init(pid, baseContext, adUnitEntity, listener);
        // Initialization starts only when the SDK reports it is not yet enabled, with the
        // mediation provider set to max first. No completion callback is registered here, and
        // isInit is left as it was.
        if (!AppLovinSdk.getInstance(baseContext.getContext()).isEnabled()) {
            AppLovinSdk.getInstance(baseContext.getContext()).setMediationProvider("max");
            AppLovinSdk.initializeSdk(baseContext.getContext());
        }
        if (appLovinHandler == null) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
        // The AppLovin mediation debugger is opened only in debug builds.
        if (logable) {
            AppLovinSdk.getInstance(baseContext.getContext()).showMediationDebugger();
        }
    }

    @Override
    public void initForResult(String pid, BaseContext baseContext, AdUnitEntity adUnitEntity, OnAdapterInitListener listener) {
        super.initForResult(pid, baseContext, adUnitEntity, listener);
        // Three outcomes: a completed initForResult reports success at once; an SDK that is not
        // enabled starts initialization, or fails at once if one is already running; an SDK that
        // is already enabled, for example by init, reports success without setting isInit.
        if (isInit) {
            if (listener != null) {
                listener.onInitSuccess();
            }
        } else {
            if (!AppLovinSdk.getInstance(baseContext.getContext()).isEnabled()) {
                // Only the caller that started initialization hears success from the callback
                // below; callers arriving meanwhile get onInitFailed and are not queued.
                if (isIniting) {
                    if (listener != null) {
                        listener.onInitFailed();
                    }
                    return;
                }
                isIniting = true;
                AppLovinSdk.getInstance(baseContext.getContext()).setMediationProvider("max");
                // Both flags change inside the callback, so every later call takes the fast
                // success path at the top.
                AppLovinSdk.initializeSdk(baseContext.getContext(), new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                        errorLog(TAG, "init finish");
                        isInit = true;
                        isIniting = false;
                        if (listener != null) {
                            listener.onInitSuccess();
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }
        }

        // Reached on every path except the in-progress failure, which returns before this point.
        if (appLovinHandler == null) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public void loadNativeAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, int templateType, OnNativeLoadListener listener) {
        // Native loading is not provided by this adapter, so every request fails synchronously
        // with code -1.
        if (listener != null) {
            listener.onNativeLoadFailed(-1, "nothing");
        }
    }

    /**
     * Writes the ad id onto the NativeAd and keeps the AppLovin native ad under that id; an empty
     * id or a null NativeAd leaves both untouched.
     */
    private void saveNativeAds(String adId, NativeAd nativeAd, AppLovinNativeAd appLovinNativeAd) {
        if (TextUtils.isEmpty(adId) || nativeAd == null) {
            return;
        }
        nativeAd.setAdId(adId);
        nativeAds.put(adId, appLovinNativeAd);
    }

    /**
     * Returns null for an empty id or an id with no entry.
     */
    private AppLovinNativeAd getAppLovinNativeAd(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return null;
        }

        if (nativeAds.containsKey(adId)) {
            return nativeAds.get(adId);
        }
        return null;
    }

    /**
     * An empty or unknown id leaves the map unchanged.
     */
    private void removeAppLovinNativeAd(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        if (nativeAds.containsKey(adId)) {
            nativeAds.remove(adId);
        }
    }

    @Override
    public void fillNoxMediaView(NoxMediaView noxMediaView, NativeAd nativeAd, NoxMediaListener listener) {

    }

    @Override
    public void showNativeAd(NoxNativeView noxNativeView, NativeAd nativeAd, OnNativeShowListener listener) {
        // Display always fails with -1, in line with loadNativeAd, which never returns a native
        // ad.
        if (listener != null) {
            listener.onTemplateError(-1, "third params error");
        }
    }

    @Override
    public void destroyNativeAd(NativeAd nativeAd) {

    }

    @Override
    public void loadBannerAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, final NoxBannerView noxBannerView, final OnBannerAdListener listener) {
        // Checks run in order and each fails synchronously with -1: missing entities, then an
        // empty placement id, an empty ad unit id or no context, then a null size. The
        // request-start event is tracked only after all of them pass.
        if (placementEntity == null || adUnitEntity == null) {
            if (listener != null) {
                listener.onAdError(-1, "third params error");
            }
            return;
        }
        final String placementId = placementEntity.getPlacementId();
        final String sourceId = adUnitEntity.getAdUnitId();
        final String appId = adUnitEntity.getNetworkAppId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String configSessionId = placementEntity.getConfigSessionId();

        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(sourceId) || getContext() == null) {
            if (listener != null) {
                listener.onAdError(-1, "params error");
            }
            return;
        }
        errorLog(TAG, "loadBannerAd");
        if (adSize == null) {
            if (listener != null) {
                listener.onAdError(-1, "size error");
            }
            return;
        }
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN_MEDIATION, "mediation_request_start",
                placementId, sourceId, appId);
        errorLog(TAG, "Banner start load");
        // This id ties together this load's callbacks, its bannerViews entry and the BannerAd
        // given to the listener; the listener below captures it.
        final String adId = generateAdId(placementId);
        // The context field is cast to Activity, so a context of any other type throws
        // ClassCastException here. The adSize passed in is not given to the view.
        final MaxAdView maxAdView = new MaxAdView(sourceId, (Activity) context);
        maxAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // only the first load callback for this ad id is reported
                if (!bannerLoad.containsKey(adId)) {
                    // The BannerAd gets the placement, ad unit and bid fields captured at load
                    // time, plus the creation time in milliseconds.
                    bannerLoad.put(adId, true);
                    final BannerAd noxBannerAd = new BannerAd();
                    noxBannerAd.setPlacementId(placementId);
                    noxBannerAd.setNetworkSourceName("AppLovinMediation");
                    noxBannerAd.setSourceType("AppLovinMediation");
                    noxBannerAd.setCreateTime(System.currentTimeMillis());
                    noxBannerAd.setBidRequestId(bidRequestId);
                    noxBannerAd.setSessionId(configSessionId);
                    noxBannerAd.setAdId(adId);
                    noxBannerAd.setSourceId(sourceId);
                    // The view is stored before the listener is notified, so a showBannerAd
                    // started from onAdLoaded finds it.
                    saveAppLovinBannerViewByAdId(adId, maxAdView);
                    if (listener != null) {
                        if (appLovinHandler == null) {
                            appLovinHandler = new Handler(Looper.getMainLooper());
                        }
                        // Posting to the main looper means the app's listener always runs on the
                        // main thread, whichever thread MAX uses.
                        appLovinHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdLoaded(noxBannerAd);
                            }
                        });
                    }
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN_MEDIATION, "mediation_request_success",
                            placementId, sourceId, appId);
                    errorLog(TAG, "Banner load success");
                }
            }

            @Override
            public void onAdLoadFailed(final String s, final int i) {
                // only the first error callback for this ad id is reported
                if (!bannerErrorCallback.containsKey(adId)) {
                    bannerErrorCallback.put(adId, true);

                    if (listener != null) {
                        if (appLovinHandler == null) {
                            appLovinHandler = new Handler(Looper.getMainLooper());
                        }
                        appLovinHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The MAX error code i is passed on, but the message from MAX is
                                // replaced by a fixed string.
                                listener.onAdError(i, "third load fail");
                            }
                        });
                    }
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN_MEDIATION,
                            "mediation_request_fail", placementId, sourceId, appId, i, "third load fail");
                }
                // This log line runs for every failure, including those suppressed by the guard
                // above.
                errorLog(TAG, "Banner onError--" + i);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // Impressions are tracked and reported on every display, with no once-per-ad guard
                // like the load callbacks have.
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN_MEDIATION,
                        "mediation_ad_event_impression", placementId, sourceId, appId);
                errorLog(TAG, "Banner onAdDisplayed");

                if (listener != null) {
                    if (appLovinHandler == null) {
                        appLovinHandler = new Handler(Looper.getMainLooper());
                    }
                    appLovinHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdImpression();
                        }
                    });
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                errorLog(TAG, "Banner onAdHidden");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                errorLog(TAG, "Banner onAdClicked");
                // Clicks are posted to the listener and then tracked, each time MAX reports one.
                if (listener != null) {
                    if (appLovinHandler == null) {
                        appLovinHandler = new Handler(Looper.getMainLooper());
                    }
                    appLovinHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdClick();
                        }
                    });
                }
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN_MEDIATION,
                        "mediation_ad_event_click", placementId, sourceId, appId);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, int i) {
                // Display failures are only logged; the banner listener is not told.
                errorLog(TAG, "Banner onAdDisplayFailed---" + i);
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }
        });
        // Loading starts only after the listener is attached, so no callback from this load is
        // missed.
        maxAdView.loadAd();
    }

    /**
     * An empty id is skipped; an existing entry for the id is replaced.
     */
    private void saveAppLovinBannerViewByAdId(String adId, MaxAdView adView) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        bannerViews.put(adId, adView);
    }

    private MaxAdView getAppLovinBannerView(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        if (bannerViews.containsKey(adId)) {
            return bannerViews.get(adId);
        }
        return null;
    }

    /**
     * The stored view is destroyed before its entry is removed, so a later lookup by this id
     * returns null.
     */
    private void removeAppLovinBannerView(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        MaxAdView adView = bannerViews.get(adId);
        if (adView != null) {
            adView.destroy();
        }
        bannerViews.remove(adId);
    }

    @Override
    public void showBannerAd(final NoxBannerView noxBannerView, BannerAd bannerAd, final OnBannerShowListener listener) {
        // A null ad or container fails synchronously with -1 and nothing is attached.
        if (bannerAd == null || noxBannerView == null) {
            if (listener != null) {
                listener.onBannerError(-1, "third params error");
            }
            return;
        }

        String adId = bannerAd.getAdId();

        MaxAdView maxAdView = getAppLovinBannerView(adId);
        if (maxAdView != null) {
            errorLog(TAG, "Banner add to view");
            // Existing children are removed first so the container holds only this banner view.
            noxBannerView.removeAllViews();
            noxBannerView.addView(maxAdView);
        } else {
            // No stored view means the load never succeeded or the banner was already destroyed.
            if (listener != null) {
                listener.onBannerError(-1, "third source error");
            }
        }
    }

    @Override
    public void destroyBannerAd(BannerAd bannerAd) {
        if (bannerAd == null) {
            return;
        }

        // After this call, showBannerAd with the same BannerAd reports a source error, because
        // removeAppLovinBannerView drops the map entry.
        String adId = bannerAd.getAdId();
        MaxAdView maxAdView = getAppLovinBannerView(adId);
        if (maxAdView != null) {
            maxAdView.destroy();
        }
        removeAppLovinBannerView(adId);
    }

    @Override
    public void loadInterstitialAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, final OnInterstitialLoadListener listener) {
        // A null ad unit fails synchronously with -1 before placementEntity is read.
        if (adUnitEntity == null) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }
        final String placementId = placementEntity.getPlacementId();
        final String sourceId = adUnitEntity.getAdUnitId();
        final String appId = adUnitEntity.getNetworkAppId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String configSessionId = placementEntity.getConfigSessionId();
        // Here the id is generated before the checks below; if they fail it is simply not used.
        final String adId = generateAdId(placementId);

        // Unlike the banner path, an empty placement id does not stop the load here.
        if (TextUtils.isEmpty(sourceId) || getContext() == null) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN_MEDIATION,
                "mediation_request_start", placementId, sourceId, appId);
        errorLog(TAG, "Interstitial load start");
        // Same Activity cast as the banner path; a fresh MaxInterstitialAd is created for each
        // load.
        final MaxInterstitialAd maxInterstitialAd = new MaxInterstitialAd(sourceId, (Activity) context);
        maxInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Storing only on success is why showInterstitialAd and isInterstitialAvailable
                // depend on a completed load.
                interstitialAds.put(adId, maxInterstitialAd);

                final InterstitialAd noxInterstitial = new InterstitialAd();
                noxInterstitial.setPlacementId(placementId);
                noxInterstitial.setSourceType("AppLovinMediation");
                noxInterstitial.setBidRequestId(bidRequestId);
                noxInterstitial.setSessionId(configSessionId);
                noxInterstitial.setAdId(adId);
                noxInterstitial.setNetworkSourceName("AppLovinMediation");
                noxInterstitial.setSourceId(sourceId);

                if (listener != null) {
                    if (appLovinHandler == null) {
                        appLovinHandler = new Handler(Looper.getMainLooper());
                    }
                    appLovinHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInterstitialLoadSuccess(noxInterstitial);
                        }
                    });
                }
                errorLog(TAG, "Interstitial load success");
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN_MEDIATION,
                        "mediation_request_success", placementId, sourceId, appId);
            }

            @Override
            public void onAdLoadFailed(String s, final int i) {
                // The failure is posted to the main thread with the MAX code; nothing is stored,
                // so the id never becomes available.
                if (listener != null) {
                    if (appLovinHandler == null) {
                        appLovinHandler = new Handler(Looper.getMainLooper());
                    }
                    appLovinHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInterstitialLoadFailed(i, "third load failed");
                        }
                    });
                }

                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN_MEDIATION,
                        "mediation_request_fail", placementId, sourceId, appId, i, "third load failed");
                errorLog(TAG, "Interstitial load failed--" + i);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // Display callbacks reach the app only through the listener registered by
                // showInterstitialAd; without one, the impression is only tracked.
                if (interstitialShowListenerMap.get(adId) != null) {
                    if (appLovinHandler == null) {
                        appLovinHandler = new Handler(Looper.getMainLooper());
                    }
                    appLovinHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The map is read again when the runnable runs on the main thread, not
                            // at the time MAX called back.
                            interstitialShowListenerMap.get(adId).onInterstitialImpression();
                        }
                    });
                }
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN_MEDIATION,
                        "mediation_ad_event_impression", placementId, sourceId, appId);
                errorLog(TAG, "Interstitial onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                errorLog(TAG, "Interstitial onAdHidden");
                // With no registered show listener, a hidden ad is neither reported nor removed
                // from interstitialAds.
                if (interstitialShowListenerMap.get(adId) != null) {
                    if (appLovinHandler == null) {
                        appLovinHandler = new Handler(Looper.getMainLooper());
                    }
                    appLovinHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The shown ad is dropped from interstitialAds, then the close
                            // callback fires before the listener entry is removed, on the main
                            // thread.
                            clearShowedAppLovinInterstitial(adId);
                            interstitialShowListenerMap.get(adId).onInterstitialClose();
                            interstitialShowListenerMap.remove(adId);
                        }
                    });
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                // Clicks follow the same pattern: posted only if a show listener is registered,
                // tracked every time.
                if (interstitialShowListenerMap.get(adId) != null) {
                    if (appLovinHandler == null) {
                        appLovinHandler = new Handler(Looper.getMainLooper());
                    }
                    appLovinHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            interstitialShowListenerMap.get(adId).onInterstitialClick();
                        }
                    });
                }
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN_MEDIATION,
                        "mediation_ad_event_click", placementId, sourceId, appId);
                errorLog(TAG, "Interstitial onAdClicked");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, final int i) {
                // On display failure neither the listener entry nor the stored interstitial is
                // removed here.
                if (interstitialShowListenerMap.get(adId) != null) {
                    if (appLovinHandler == null) {
                        appLovinHandler = new Handler(Looper.getMainLooper());
                    }
                    appLovinHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            interstitialShowListenerMap.get(adId).onInterstitialError(i, "show error");
                        }
                    });
                }
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN_MEDIATION,
                        "mediation_ad_event_error", placementId, sourceId, appId, i, "show error");
                errorLog(TAG, "Interstitial onAdDisplayFailed");
            }
        });
        // The load starts after the listener is set, so its first callback is already handled.
        maxInterstitialAd.loadAd();
    }

    /**
     * Returns null for an empty id or one with no loaded interstitial.
     */
    private MaxInterstitialAd getAppLovinInterstitial(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        if (interstitialAds.containsKey(adId)) {
            return interstitialAds.get(adId);
        }
        return null;
    }

    /**
     * Only the map entry is dropped; the MAX interstitial object itself is not destroyed here.
     */
    private void clearShowedAppLovinInterstitial(String adId) {
        if (!TextUtils.isEmpty(adId)) interstitialAds.remove(adId);
    }

    @Override
    public void loadFullScreenVideo(AdSize adSize, PlacementEntity placementEntity, OnVideoLoadListener listener) {
        if (listener != null) {
            listener.onLoadFailed(-1, "not support");
        }
    }

    @Override
    public void loadRewardedVideo(AdUnitEntity adUnitEntity, AdSize adSize, final PlacementEntity placementEntity, final OnRewardedVideoLoadListener listener) {
        // placementEntity is read before any check, so it must not be null when this method is
        // called.
        final String placementId = placementEntity.getPlacementId();
        errorLog(TAG, "loadRewardedVideo put load pid true");

        if (adUnitEntity == null) {
            if (listener != null) {
                listener.onLoadFailed(-1, "params error");
            }
            return;
        }
        final String sourceId = adUnitEntity.getAdUnitId();
        final String appId = adUnitEntity.getNetworkAppId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String configSessionId = placementEntity.getConfigSessionId();

        // An empty ad unit id fails synchronously; no request-start event is tracked in that case.
        if (TextUtils.isEmpty(sourceId)) {
            if (listener != null) {
                listener.onLoadFailed(-1, "params error");
            }
            return;
        }

        // The id is created after validation and captured by the listener below, which keys every
        // map access on it.
        final String adId = generateAdId(placementId);
        errorLog(TAG, "RewardedVideo load start");
        // MaxRewardedAd.getInstance returns a shared instance per ad unit id, and setListener
        // replaces the previous listener. Each adId's listener is kept, and showRewardedVideo
        // sets it again, so the shown ad's callbacks reach its own show listener.
        final MaxRewardedAd maxRewardedAd = MaxRewardedAd.getInstance(sourceId, (Activity) context);
        MaxRewardedAdListener rewardedListener = new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Unlike the banner and interstitial paths, rewarded callbacks reach the app
                // listeners directly, without posting to appLovinHandler.
                rewardedVideoAds.put(adId, maxRewardedAd);
                final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();
                rewardedVideoAd.setPlacementId(placementId);
                rewardedVideoAd.setSourceType("AppLovinMediation");
                rewardedVideoAd.setNetworkSourceName("AppLovinMediation");
                rewardedVideoAd.setBidRequestId(bidRequestId);
                rewardedVideoAd.setSessionId(configSessionId);
                rewardedVideoAd.setAdId(adId);
                rewardedVideoAd.setSourceId(sourceId);
                if (listener != null) {
                    listener.onLoadSuccess(rewardedVideoAd);
                }
                errorLog(TAG, "RewardedVideo load success");
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN_MEDIATION,
                        "mediation_request_success", placementId, sourceId, appId);
            }

            @Override
            public void onAdLoadFailed(String s, final int i) {
                errorLog(TAG, "RewardedVideo  onAdLoadFailed---" + i);
                // A failed load also tells the availability listener given at init that this
                // placement has no video, then drops this id's entries through clearShowedReward.
                if (availableListener != null) {
                    availableListener.onVideoPlacementAvailableListener(placementId, false);
                }
                if (listener != null) {
                    listener.onLoadFailed(i, "third load failed");
                }
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN_MEDIATION,
                        "mediation_request_fail", placementId, sourceId, appId, i, "load error");

                clearShowedReward(adId);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                errorLog(TAG, "RewardedVideo  onAdDisplayed");
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN_MEDIATION,
                        "mediation_ad_event_impression", placementId, sourceId, appId);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                errorLog(TAG, "RewardedVideo  onAdHidden");
                // Entries are cleared before onVideoClose, so isRewardedVideoAvailable already
                // returns false for this id when the app reacts to the close.
                clearShowedReward(adId);

                if (videoShowListeners.get(adId) != null) {
                    videoShowListeners.get(adId).onVideoClose();
                }
                videoShowListeners.remove(adId);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                errorLog(TAG, "RewardedVideo  onAdClicked");
                // Like the other show-time callbacks, a click with no show listener stored for
                // this id is only logged and tracked.
                if (videoShowListeners.get(adId) != null) {
                    videoShowListeners.get(adId).onVideoClick();
                }
                FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN_MEDIATION,
                        "mediation_ad_event_click", placementId, sourceId, appId);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, int i) {
                errorLog(TAG, "RewardedVideo onAdDisplayFailed---" + i);
                // A display failure reports to the show listener but leaves its entry and the
                // stored ad in place.
                if (videoShowListeners.get(adId) != null) {
                    videoShowListeners.get(adId).onVideoError(i, "show error");
                }
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                errorLog(TAG, "RewardedVideo  onRewardedVideoStarted");
                if (videoShowListeners.get(adId) != null) {
                    videoShowListeners.get(adId).onVideoStart();
                }
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                errorLog(TAG, "RewardedVideo  onRewardedVideoCompleted");
                if (videoShowListeners.get(adId) != null) {
                    videoShowListeners.get(adId).onVideoFinish();
                }
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward maxReward) {
                errorLog(TAG, "RewardedVideo  onRewarded");
                if (videoShowListeners.get(adId) != null) {
                    // Without a reward object the amount is 0; a reward of 5 reaches the listener
                    // as the string "5", together with the placement id.
                    int amount = 0;
                    if (maxReward != null) {
                        amount = maxReward.getAmount();
                    }
                    videoShowListeners.get(adId).onVideoRewarded(String.valueOf(amount), placementId);
                }
                // The server callback through the registered rewarded context runs even when no
                // show listener is stored for this id.
                RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
                if (rewardedContext != null) {
                    rewardedContext.invokeServerCallback(placementId);
                }
            }
        };
        // Keeping one listener per ad id lets showRewardedVideo reattach the listener that belongs
        // to the ad being shown.
        rewardedListeners.put(adId, rewardedListener);
        maxRewardedAd.setListener(rewardedListener);

        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN_MEDIATION,
                "mediation_request_start", placementId, sourceId, appId);
        // Request-start is tracked just before loading, after the listener is in place.
        maxRewardedAd.loadAd();
    }


    /**
     * Plain video requests are not provided and fail with -1.
     */
    @Override
    public void loadVideo(AdSize adSize, PlacementEntity placementEntity, OnVideoRequestListener listener) {
        if (listener != null) {
            listener.onRequestFailed(-1, "not support");
        }
    }

    @Override
    public void showFullScreenVideo(String pid, OnAdapterVideoShowListener listener) {
        if (listener != null) {
            listener.onVideoError(-1, "not support");
        }
    }

    /**
     * Drops the rewarded ad and its load-time listener for the id; an unknown id leaves both maps
     * unchanged.
     */
    public void clearShowedReward(String adId) {
        rewardedVideoAds.remove(adId);
        rewardedListeners.remove(adId);
    }

    @Override
    public void showRewardedVideo(RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener listener) {
        if (rewardedVideoAd == null) {
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
            return;
        }

        String adId = rewardedVideoAd.getAdId();
        String placementId = rewardedVideoAd.getPlacementId();
        // A missing ad id or placement id fails synchronously before any map lookup.
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId)) {
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
            return;
        }
        // The show listener is stored before showAd because every reattached callback reads its
        // listener by ad id; storing it later could miss early events such as
        // onRewardedVideoStarted.
        MaxRewardedAd maxRewardedAd = rewardedVideoAds.get(adId);
        if (maxRewardedAd != null) {
            errorLog(TAG, "RewardedVideo show");
            videoShowListeners.put(adId, listener);
            maxRewardedAd.setListener(rewardedListeners.get(adId));
            maxRewardedAd.showAd();
        } else {
            // With no loaded ad for the id, the placement is marked unavailable, the listener gets
            // -1, and any leftover entries for the id are cleared.
            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }
            if (listener != null) {
                listener.onVideoError(-1, "third source error");
            }
            clearShowedReward(adId);
        }
    }

    @Override
    public void showInterstitialAd(InterstitialAd interstitialAd, final OnInterstitialShowListener listener) {
        if (interstitialAd == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }

        String adId = interstitialAd.getAdId();
        String placementId = interstitialAd.getPlacementId();
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId)) {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }

        // Showing needs both a stored interstitial and a context; the listener is stored only when
        // the ad is ready.
        MaxInterstitialAd interstitial = getAppLovinInterstitial(adId);
        // When the ad exists but is not ready, the listener is told "third source error".
        if (interstitial != null && getContext() != null) {
            if (interstitial.isReady()) {
                errorLog(TAG, "Interstitial show");
                // The listener is stored before showAd so the display and close callbacks can find
                // it under this id.
                interstitialShowListenerMap.put(adId, listener);
                interstitial.showAd();
            } else if (listener != null) {
                listener.onInterstitialError(-1, "third source error");
            }
        } else {
            // With no stored ad or no context, the listener gets a params error and any stored
            // entry for the id is removed.
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            clearShowedAppLovinInterstitial(adId);
        }
    }

    @Override
    public boolean isVideoAvailable(String pid) {
        // Always false, in line with the unsupported video paths.
        return false;
    }

    @Override
    public boolean isRewardedVideoAvailable(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return false;
        }

        MaxRewardedAd maxRewardedAd = rewardedVideoAds.get(adId);
        if (maxRewardedAd != null) {
            return maxRewardedAd.isReady();
        } else {
            return false;
        }
    }

    @Override
    public boolean isInterstitialAvailable(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return false;
        }

        MaxInterstitialAd interstitialAd = getAppLovinInterstitial(adId);
        if (interstitialAd != null) {
            return interstitialAd.isReady();
        }

        return false;
    }

    @Override
    public boolean isNativeAdValid(NativeAd nativeAd) {
        // Always false, in line with loadNativeAd, which never returns a native ad.
        return false;
    }

    @Override
    public boolean isBannerAvailable() {
        // Always false, whatever banners are stored in bannerViews.
        return false;
    }

    @Override
    public String getNativeAdTitle(NativeAd nativeAd) {
        if (nativeAd != null) {
            AppLovinNativeAd appLovinNativeAd = getAppLovinNativeAd(nativeAd.getAdId());
            if (appLovinNativeAd != null) {
                return appLovinNativeAd.getTitle();
            }
        }

        return null;
    }

    /**
     * Every message goes to the error log level, and only when logable is true.
     */
    private void errorLog(String tag, String message) {
        if (logable) {
            Log.e(tag, message);
        }
    }

    /**
     * Compares elapsed milliseconds with interval given in seconds: with startTime 10000 ms and
     * interval 5, the result is true until the clock reaches 15000 ms.
     */
    private boolean isInPeriodTime(long startTime, long interval) {
        return System.currentTimeMillis() - startTime < interval * 1000;
    }

}

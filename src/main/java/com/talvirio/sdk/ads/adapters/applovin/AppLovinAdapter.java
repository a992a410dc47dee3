/*
 * Connects the SDK's mediation layer to AppLovin for native, banner and interstitial ads, while
 * the video entry points turn down every request. Each load asks AppLovin for an ad and wraps the
 * result in the SDK's own ad entity, stamped with a generated ad id. The AppLovin object is kept
 * in a per-kind map under that id. Later show, validity, title and destroy calls look the AppLovin
 * object up by the entity's ad id, so an entity only works while its map entry exists. Results
 * from AppLovin callbacks reach the caller's listeners through posts to a main-thread Handler, and
 * each stage is recorded in MediationActionLog and FirebaseLog.
 */
package com.talvirio.sdk.ads.adapters.applovin;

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
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AdSource;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;
import com.talvirio.sdk.other.FirebaseLog;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one map per ad kind, keyed by ad id. Entries are added when a load succeeds. Destroy calls
 * remove them, and for interstitials so does hiding the ad or failing to show it.
 */
public class AppLovinAdapter extends AbstractAdapter {
    /**
     * Read once from the build config. When it is false, errorLog writes nothing, so the debug
     * lines in this class appear only in logging builds.
     */
    private final boolean logable = BuildConfig.LOG_DEBUG;

    private static final String TAG = "AppLovinAdapter";

    /**
     * AppLovin native ads by ad id. saveNativeAds fills it, the show, title and validity paths
     * read it, and destroyNativeAd drops an entry.
     */
    private Map<String, AppLovinNativeAd> nativeAds = new HashMap<>();
    /**
     * Main-looper handler that moves every listener call out of the AppLovin callbacks onto the
     * main thread. It is made in init and made again inside each callback if it is still null, so
     * a callback never posts through a null handler.
     */
    private Handler appLovinHandler;
    /**
     * Marks ad ids whose banner has already delivered adReceived. A second adReceived for the same
     * id is ignored, so the load listener hears onAdLoaded at most once per load.
     */
    private Map<String, Boolean> bannerLoad = new HashMap<>();
    /**
     * Banner views by ad id, stored on the first load success so showBannerAd can attach the very
     * view that loaded the ad.
     */
    private Map<String, AppLovinAdView> bannerViews = new HashMap<>();
    /**
     * Loaded interstitials by ad id. An entry stays until the ad is hidden after showing or a show
     * attempt finds no usable ad or context.
     */
    private Map<String, AppLovinAd> interstitialAds = new HashMap<>();

    public AppLovinAdapter(String sourceName) {
        super(sourceName);
    }

    /**
     * Returns null when ConfigCheckHelper does not confirm the AppLovin SDK class name, so callers
     * must check for null before using the adapter.
     */
    public static AppLovinAdapter setupAdapter(String sourceName) {
        boolean configSuccess = ConfigCheckHelper.checkIfPackageMainClass("com.applovin.sdk.AppLovinSdk");
        if (configSuccess) {
            return new AppLovinAdapter(sourceName);
        }
        return null;
    }

    @Override
    public void init(String pid, BaseContext context, AdUnitEntity adUnitEntity, OnVideoPlacementAvailableListener videoPlacementAvailableListener) {
        super.init(pid, context, adUnitEntity, videoPlacementAvailableListener);
        // AppLovin is initialized only when its singleton for this context reports it is not yet
        // enabled, so repeated init calls do not initialize the SDK again.
        if (!AppLovinSdk.getInstance(context.getContext()).isEnabled()) {
            AppLovinSdk.initializeSdk(context.getContext());
        }
        // The handler is created once here and shared by every ad kind.
        if (appLovinHandler == null) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Parameter errors are reported at once on the calling thread, while results from AppLovin are
     * posted to the main thread.
     */
    @Override
    public void loadNativeAd(AdUnitEntity adUnitEntity, AdSize adSize, final PlacementEntity placementEntity, final int nativeType, final OnNativeLoadListener listener) {
        if (placementEntity == null || adUnitEntity == null) {
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "params error");
            }
            return;
        }
        // Ids are copied into finals so the anonymous AppLovin listener and the Runnables inside
        // it can capture them.
        final String sourceId = adUnitEntity.getSourceId();
        final String networkAppId = adUnitEntity.getNetworkAppId();
        final String placementId = placementEntity.getPlacementId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        // This check comes after the null checks because sourceId and placementId are read from
        // those entities. An empty sourceId or placementId, or no context, fails with the same
        // params error.
        if (getContext() == null || TextUtils.isEmpty(sourceId) || TextUtils.isEmpty(placementId)) {
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "params error");
            }
            return;
        }
        // Only the magic-float and bottom-install-2 templates are requested, the two cases
        // showNativeAd renders. Any other type, e.g. NATIVE_TYPE_FEED, fails at once with type
        // error, and nothing is logged because the log calls sit inside this branch.
        if (nativeType == NativeAd.NATIVE_TYPE_MAGIC_FLOAT || nativeType == NativeAd.NATIVE_TYPE_BOTTOM_INSTALL_2) {
            //AppLovin Native
            MediationActionLog.getInstance().mediationActionLog(3000, AdSource.SOURCE_FLAG_APPLOVIN, placementId, sourceId, networkAppId, bidRequestId, sessionId);
            FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN, "mediation_request_start", placementId, sourceId, networkAppId);
            // The request goes to the native ad service without the sourceId; sourceId is used
            // here only for the log and event records.
            AppLovinSdk.getInstance(getContext()).getNativeAdService()
                    .loadNextAd(new AppLovinNativeAdLoadListener() {
                        @Override
                        public void onNativeAdsLoaded(List<AppLovinNativeAd> list) {
                            // A null or empty list is reported as failure code -1 even though
                            // AppLovin called the success callback.
                            if (list == null || list.size() <= 0) {
                                if (listener != null) {
                                    if (appLovinHandler == null) {
                                        appLovinHandler = new Handler(Looper.getMainLooper());
                                    }
                                    appLovinHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onNativeLoadFailed(-1, "success but null");
                                        }
                                    });
                                }
                                return;
                            }
                            // Only the first ad in the list is used; any further ads are dropped.
                            AppLovinNativeAd nativeAd = list.get(0);
                            NativeAd noxNativeAd = new NativeAd();
                            noxNativeAd.setPlacementId(placementId);
                            noxNativeAd.setNetworkSourceName("AppLovin");
                            noxNativeAd.setSourceType("AppLovin");
                            // The creation time drives the one-hour window checked in
                            // isNativeAdValid.
                            noxNativeAd.setCreateTime(System.currentTimeMillis());
                            noxNativeAd.setTemplateType(nativeType);
                            noxNativeAd.setBidRequestId(bidRequestId);
                            noxNativeAd.setSessionId(sessionId);
                            noxNativeAd.setSourceId(sourceId);
                            noxNativeAd.setAppId(networkAppId);
                            // The AppLovin object is cached under the ad id that saveNativeAds
                            // stamps onto noxNativeAd. This happens before the success post, so
                            // show, title and validity lookups can find it once the listener hears
                            // of the ad.
                            saveNativeAds(generateAdId(placementId), noxNativeAd, nativeAd);
                            final List<NativeAd> resultList = new ArrayList<>();
                            resultList.add(noxNativeAd);
                            if (listener != null) {
                                errorLog(TAG, "load result success report");
                                if (appLovinHandler == null) {
                                    appLovinHandler = new Handler(Looper.getMainLooper());
                                }
                                appLovinHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onNativeLoadSuccess(resultList);
                                    }
                                });
                            }
                            // Success is logged after the post is only queued, so these records
                            // can be written before the listener runs on the main thread.
                            MediationActionLog.getInstance().mediationActionLog(3001, AdSource.SOURCE_FLAG_APPLOVIN, placementId, sourceId, networkAppId, bidRequestId, sessionId);
                            FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN, "mediation_request_success", placementId, sourceId, networkAppId);
                        }

                        @Override
                        public void onNativeAdsFailedToLoad(final int i) {
                            if (listener != null) {
                                if (appLovinHandler == null) {
                                    appLovinHandler = new Handler(Looper.getMainLooper());
                                }
                                appLovinHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onNativeLoadFailed(i, "load error");
                                    }
                                });
                            }
                            // The AppLovin code i is included with the failure event.
                            FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN, "mediation_request_fail", placementId, sourceId, networkAppId, i, "third load fail");
                        }
                    });
        } else if (listener != null) {
            listener.onNativeLoadFailed(-1, "type error");
        }
    }

    /**
     * Sets the generated ad id on the wrapper and keys the AppLovin ad by that same id, so wrapper
     * and cache entry stay paired.
     */
    private void saveNativeAds(String instanceId, NativeAd nativeAd, AppLovinNativeAd appLovinNativeAd){
        // Nothing is cached when the ad id is empty or the wrapper is null. Later lookups for that
        // ad then return null.
        if(TextUtils.isEmpty(instanceId) || nativeAd == null) {
            return;
        }
        // Each load has its own ad id, so two native ads for the same placement keep their own
        // cache entries.
        nativeAd.setAdId(instanceId);
        nativeAds.put(instanceId, appLovinNativeAd);
    }

    /**
     * Returns null both for an empty id and for an id with no entry, so callers treat missing and
     * destroyed ads alike.
     */
    private AppLovinNativeAd getAppLovinNativeAd(String instanceId){
        if (!TextUtils.isEmpty(instanceId) && nativeAds.containsKey(instanceId)) {
            return nativeAds.get(instanceId);
        }
        return null;
    }

    /**
     * Empty ids are ignored, and removing an unknown id does nothing.
     */
    private void removeAppLovinNativeAd(String instanceId) {
        if (TextUtils.isEmpty(instanceId)) {
            return;
        }
        if (nativeAds.containsKey(instanceId)) {
            nativeAds.remove(instanceId);
        }
    }
    @Override
    public void fillNoxMediaView(NoxMediaView noxMediaView, NativeAd nativeAd, NoxMediaListener noxMediaListener) {
    }

    /**
     * Builds the template view for the two supported native types and hands it the cached AppLovin
     * ad. Every other type listed in the switch reports onTemplateError with not support template
     * type.
     */
    @Override
    public void showNativeAd(NoxNativeView noxNativeView, final NativeAd nativeAd, final OnNativeShowListener listener) {
        if (noxNativeView == null || nativeAd == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "third params error");
            }
            return;
        }
        // This is null when the ad id has no cache entry, for example after destroyNativeAd, and
        // it is passed to the template view as it is.
        final AppLovinNativeAd applovinNativeAd = getAppLovinNativeAd(nativeAd.getAdId());
        int templateType = nativeAd.getTemplateType();
        switch (templateType) {
            case NativeAd.NATIVE_TYPE_ICON:
                if (listener != null) {
                    listener.onTemplateError(-1, "not support template type");
                }
                break;
            case NativeAd.NATIVE_TYPE_FEED:
                if (listener != null) {
                    listener.onTemplateError(-1, "not support template type");
                }
                break;
            case NativeAd.NATIVE_TYPE_SIMPLE_FEED:
                if (listener != null) {
                    listener.onTemplateError(-1, "not support template type");
                }
                break;
            case NativeAd.NATIVE_TYPE_BOTTOM_INSTALL:
                if (listener != null) {
                    listener.onTemplateError(-1, "not support template type");
                }
                break;
            case NativeAd.NATIVE_TYPE_BOTTOM_INSTALL_2:
                AppLovinBottomInstallView2 installView = new AppLovinBottomInstallView2(noxNativeView.getContext());
                // Colors are copied from the host view before it is cleared, so the template takes
                // the host's styling.
                installView.setBottomInstallViewBgColor(noxNativeView.getBackgroundColor());
                installView.setCallToActionBgColor(noxNativeView.getCallToActionBgColor());
                installView.setCallToActionTextColor(noxNativeView.getCallToActionTextColor());
                // The host's old children are removed so it holds only the new template.
                noxNativeView.removeAllViews();
                noxNativeView.addView(installView);
                installView.show(nativeAd, applovinNativeAd, listener);
                break;
            case NativeAd.NATIVE_TYPE_NATIVE_CARD:
                if (listener != null) {
                    listener.onTemplateError(-1, "not support template type");
                }
                break;
            case NativeAd.NATIVE_TYPE_MAGIC_FLOAT:
                AppLovinMagicFloatView mfView = new AppLovinMagicFloatView(noxNativeView.getContext());
                // This template takes the host's background drawable id instead of the color
                // settings used by the bottom-install template.
                mfView.setBottomInstallBackgroundDrawable(noxNativeView.getBackgroundDrawableId());
                noxNativeView.removeAllViews();
                noxNativeView.addView(mfView);
                mfView.show(nativeAd, applovinNativeAd, listener);
                break;
            case NativeAd.NATIVE_TYPE_AUTO_FILL_BOTTOM:
                if (listener != null) {
                    listener.onTemplateError(-1, "not support template type");
                }
                break;
            case NativeAd.NATIVE_TYPE_CUSTOM:
                if (listener != null) {
                    listener.onTemplateError(-1, "not support template type");
                }
                break;
            // A type not listed above returns with neither a show nor an error callback to the
            // listener.
            default:
                break;
        }
    }

    /**
     * Only the cache entry is dropped and the wrapper entity is left as it is. Later lookups for
     * it return null, and isNativeAdValid returns false.
     */
    @Override
    public void destroyNativeAd(NativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        removeAppLovinNativeAd(nativeAd.getAdId());
    }

    /**
     * Valid only while the AppLovin object is still cached and less than 3600 seconds have passed
     * since load. An ad created 59 minutes ago passes, and one created 61 minutes ago fails.
     */
    @Override
    public boolean isNativeAdValid(NativeAd nativeAd) {
        if (nativeAd != null) {
            AppLovinNativeAd applovinNativeAd = getAppLovinNativeAd(nativeAd.getAdId());
            long createTime = nativeAd.getCreateTime();
            return applovinNativeAd != null && isInPeriodTime(createTime, 3600L);
        }
        return false;
    }

    /**
     * Each call creates its own AppLovin view and ad id, so several loads for one placement never
     * share a view.
     */
    @Override
    public void loadBannerAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, NoxBannerView noxBannerView, final OnBannerAdListener listener) {
        if (placementEntity == null || adUnitEntity == null) {
            if (listener != null) {
                listener.onAdError(-1, "third params error");
            }
            return;
        }
        final String placementId = placementEntity.getPlacementId();
        final String sourceId = adUnitEntity.getSourceId();
        final String networkAppId = adUnitEntity.getNetworkAppId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(sourceId) || getContext() == null) {
            if (listener != null) {
                listener.onAdError(-1, "params error");
            }
            return;
        }
        errorLog(TAG, "loadBannerAd");
        // A null size fails after the parameter checks and the debug log line.
        if (adSize == null) {
            if (listener != null) {
                listener.onAdError(-1, "size error");
            }
            return;
        }
        // Only the exact 320x50 size maps to AppLovinAdSize.BANNER. A 300x250 or 320x100 request
        // fails with banner size not support and starts no request.
        if (adSize.getWidth() == 320 && adSize.getHeight() == 50) {
            //AppLovin 320*50
            MediationActionLog.getInstance().mediationActionLog(3000, AdSource.SOURCE_FLAG_APPLOVIN, placementId, sourceId, networkAppId, bidRequestId, sessionId);
            FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN, "mediation_request_start", placementId, sourceId, networkAppId);
            final String adId = generateAdId(placementId);
            // The view is built from getContext rather than from the host banner view, so it
            // exists before any host is known and is attached later in showBannerAd.
            final AppLovinAdView applovinBannerView = new AppLovinAdView(AppLovinAdSize.BANNER, getContext());
            // The load listener captures adId and this view, so the success branch stores exactly
            // this view under this id.
            applovinBannerView.setAdLoadListener(new AppLovinAdLoadListener() {

                @Override
                public void adReceived(AppLovinAd applovinAd) {
                    // Only the first adReceived for this id marks it in bannerLoad and reports
                    // success; any repeat returns here.
                    if (bannerLoad.containsKey(adId)) return;
                    bannerLoad.put(adId, true);
                    final BannerAd bannerAd = new BannerAd();
                    bannerAd.setPlacementId(placementId);
                    bannerAd.setNetworkSourceName("AppLovin");
                    bannerAd.setSourceType("AppLovin");
                    bannerAd.setCreateTime(System.currentTimeMillis());
                    bannerAd.setBidRequestId(bidRequestId);
                    bannerAd.setSessionId(sessionId);
                    bannerAd.setAdId(adId);
                    bannerAd.setSourceId(sourceId);
                    bannerAd.setAppId(networkAppId);
                    // Stored before the listener is notified, so showBannerAd can find the view as
                    // soon as onAdLoaded arrives.
                    saveAppLovinBannerViewByAdId(adId, applovinBannerView);
                    if (listener != null) {
                        if (appLovinHandler == null) {
                            appLovinHandler = new Handler(Looper.getMainLooper());
                        }
                        appLovinHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdLoaded(bannerAd);
                            }
                        });
                    }
                    MediationActionLog.getInstance().mediationActionLog(3001, AdSource.SOURCE_FLAG_APPLOVIN, placementId, sourceId, networkAppId, bidRequestId, sessionId);
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN, "mediation_request_success", placementId, sourceId, networkAppId);
                }

                @Override
                public void failedToReceiveAd(final int i) {
                    if (listener != null) {
                        if (appLovinHandler == null) {
                            appLovinHandler = new Handler(Looper.getMainLooper());
                        }
                        appLovinHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdError(i, "third load fail");
                            }
                        });
                    }
                    errorLog(TAG, "banner onError");
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN, "mediation_request_fail", placementId, sourceId, networkAppId, i, "third load fail");
                }
            });
            // Starts the request; the result arrives through the listener set above.
            applovinBannerView.loadNextAd();
        } else if (listener != null) {
            listener.onAdError(-1, "banner size not support");
        }
    }

    /**
     * Empty ids are skipped, so a banner with an empty id is never cached and cannot be shown.
     */
    private void saveAppLovinBannerViewByAdId(String adID, AppLovinAdView bannerView) {
        if (TextUtils.isEmpty(adID)) {
            return;
        }
        bannerViews.put(adID, bannerView);
    }

    private AppLovinAdView getAppLovinBannerView(String adID) {
        if (!TextUtils.isEmpty(adID) && bannerViews.containsKey(adID)) {
            return bannerViews.get(adID);
        }
        return null;
    }

    private void removeAppLovinBannerView(String adID) {
        if (TextUtils.isEmpty(adID)) {
            return;
        }
        if (bannerViews.containsKey(adID)) {
            bannerViews.remove(adID);
        }
    }

    /**
     * Returns false regardless of any cached banner views.
     */
    @Override
    public boolean isBannerAvailable() {
        return false;
    }

    /**
     * Attaches the cached AppLovin view to the host and wires the display and click callbacks at
     * show time rather than at load time. Each callback records the event and posts the matching
     * listener call to the main thread.
     */
    @Override
    public void showBannerAd(NoxBannerView noxBannerView, final BannerAd bannerAd, final OnBannerShowListener bannerShowListener) {
        if (bannerAd == null || noxBannerView == null) {
            if (bannerShowListener != null) {
                bannerShowListener.onBannerError(-1, "third params error");
            }
            return;
        }
        String adId = bannerAd.getAdId();
        AppLovinAdView applovinAdView = getAppLovinBannerView(adId);
        if (applovinAdView != null) {
            applovinAdView.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd applovinAd) {
                    // Ids are read from the BannerAd when the impression fires, so they reflect
                    // the entity's values at that moment.
                    String sourceId = bannerAd.getSourceId();
                    String placementId = bannerAd.getPlacementId();
                    String networkAppId = bannerAd.getAppId();
                    MediationActionLog.getInstance().mediationActionLog(3002, AdSource.SOURCE_FLAG_APPLOVIN, placementId, sourceId, networkAppId, bannerAd.getBidRequestId(), bannerAd.getSessionId());
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN, "mediation_ad_event_impression", placementId, sourceId, networkAppId);
                    if (bannerShowListener != null) {
                        if (appLovinHandler == null) {
                            appLovinHandler = new Handler(Looper.getMainLooper());
                        }
                        appLovinHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                bannerShowListener.onBannerImpression();
                            }
                        });
                    }
                }

                @Override
                public void adHidden(AppLovinAd applovinAd) {

                }
            });
            applovinAdView.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd applovinAd) {
                    if (bannerShowListener != null) {
                        if (appLovinHandler == null) {
                            appLovinHandler = new Handler(Looper.getMainLooper());
                        }
                        appLovinHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                bannerShowListener.onBannerClick();
                            }
                        });
                    }
                    String sourceId = bannerAd.getSourceId();
                    String placementId = bannerAd.getPlacementId();
                    String bidRequestId = bannerAd.getBidRequestId();
                    String sessionId = bannerAd.getSessionId();
                    String networkAppId = bannerAd.getAppId();
                    MediationActionLog.getInstance().mediationActionLog(3003, AdSource.SOURCE_FLAG_APPLOVIN, placementId, sourceId, networkAppId, bidRequestId, sessionId);
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN, "mediation_ad_event_click", placementId, sourceId, networkAppId);
                }
            });
            // The host is cleared first so it holds only this AppLovin view.
            noxBannerView.removeAllViews();
            noxBannerView.addView(applovinAdView);
        } else if (bannerShowListener != null) {
            bannerShowListener.onBannerError(-1, "third source error");
        }
    }

    /**
     * The AppLovin view's destroy is called before its entry is dropped. A BannerAd still held by
     * the caller afterwards finds no view, and showBannerAd reports an error for it.
     */
    @Override
    public void destroyBannerAd(BannerAd bannerAd) {
        if (bannerAd == null) {
            return;
        }
        String adId = bannerAd.getAdId();
        AppLovinAdView adView = getAppLovinBannerView(adId);
        if (adView != null) {
            adView.destroy();
        }
        removeAppLovinBannerView(adId);
    }

    /**
     * Loads an interstitial for the AppLovin zone named by sourceId and caches it under a newly
     * generated ad id.
     */
    @Override
    public void loadInterstitialAd(AdUnitEntity adUnitEntity, AdSize adSize, final PlacementEntity placementEntity, final OnInterstitialLoadListener listener) {
        if (placementEntity == null || adUnitEntity == null) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }
        final String placementId = placementEntity.getPlacementId();
        final String sourceId = adUnitEntity.getSourceId();
        final String networkAppId = adUnitEntity.getNetworkAppId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        // The ad id is generated up front so the callback closure and the cache use the same key.
        final String adId = generateAdId(placementId);
        // Request-start events are recorded before the sourceId and context check, so a request
        // that fails that check is still logged as started.
        MediationActionLog.getInstance().mediationActionLog(3000, AdSource.SOURCE_FLAG_APPLOVIN, placementId, sourceId, networkAppId, bidRequestId, sessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN, "mediation_request_start", placementId, sourceId, networkAppId);
        if (!TextUtils.isEmpty(sourceId) && getContext() != null) {
            // sourceId is passed to AppLovin as the zone id.
            AppLovinSdk.getInstance(getContext()).getAdService().loadNextAdForZoneId(sourceId, new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd applovinAd) {
                    // Cached before the listener is told, so isInterstitialAvailable and
                    // showInterstitialAd can find it by the entity's ad id.
                    interstitialAds.put(adId, applovinAd);
                    final InterstitialAd interstitialAd = new InterstitialAd();
                    interstitialAd.setPlacementId(placementId);
                    interstitialAd.setSourceType("AppLovin");
                    interstitialAd.setBidRequestId(bidRequestId);
                    interstitialAd.setSessionId(sessionId);
                    interstitialAd.setAdId(adId);
                    interstitialAd.setNetworkSourceName("AppLovin");
                    interstitialAd.setSourceId(sourceId);
                    interstitialAd.setAppId(networkAppId);
                    if (listener != null) {
                        if (appLovinHandler == null) {
                            appLovinHandler = new Handler(Looper.getMainLooper());
                        }
                        appLovinHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onInterstitialLoadSuccess(interstitialAd);
                            }
                        });
                    }
                    errorLog(TAG, "rewarded loaded sourceId:" + sourceId);
                    MediationActionLog.getInstance().mediationActionLog(3001, AdSource.SOURCE_FLAG_APPLOVIN, placementId, sourceId, networkAppId, bidRequestId, sessionId);
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN, "mediation_request_success", placementId, sourceId, networkAppId);
                }

                @Override
                public void failedToReceiveAd(final int i) {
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
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN, "mediation_request_fail", placementId, sourceId, networkAppId, i, "third load failed");
                }
            });

        } else if (listener != null) {
            // This failure is reported on the calling thread, not posted through the handler.
            listener.onInterstitialLoadFailed(-1, "params error");
        }
    }

    /**
     * Returns null for an empty or unknown id.
     */
    private AppLovinAd getAppLovinInterstitial(String instanceId) {
        if (!TextUtils.isEmpty(instanceId) && interstitialAds.containsKey(instanceId)) {
            return interstitialAds.get(instanceId);
        }
        return null;
    }

    /**
     * Drops the cached interstitial, so a later show of the same entity reports third params
     * error.
     */
    private void clearShowedAppLovinInterstitial(String instanceId) {
        if (!TextUtils.isEmpty(instanceId) && interstitialAds.containsKey(instanceId)) {
            interstitialAds.remove(instanceId);
        }
    }

    /**
     * The video entry points below turn down every request at once, calling the listener on the
     * caller's thread rather than through the handler.
     */
    @Override
    public void loadFullScreenVideo(AdSize adSize, PlacementEntity placementEntity, OnVideoLoadListener listener) {
        if (listener != null) {
            listener.onLoadFailed(-1, "not support");
        }
    }

    /**
     * Returns false to match the refusal in the video load methods.
     */
    @Override
    public boolean isVideoAvailable(String pid) {
        return false;
    }

    @Override
    public void loadRewardedVideo(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, OnRewardedVideoLoadListener listener) {
        if (listener != null) {
            listener.onLoadFailed(-1, "not support");
        }
    }

    @Override
    public boolean isRewardedVideoAvailable(String instanceId) {
        return false;
    }

    @Override
    public void loadVideo(AdSize adSize, PlacementEntity placementEntity, OnVideoRequestListener listener) {
        if (listener != null) {
            listener.onRequestFailed(-1, "not support");
        }
    }

    @Override
    public void showRewardedVideo(RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener videoShowListener) {
        if (videoShowListener != null) {
            videoShowListener.onVideoError(-1, "not support");
        }
    }

    /**
     * Shows a cached interstitial in an AppLovin dialog. The cache entry is removed when the ad is
     * hidden, or right away when no ad or no context is available, so after it closes the same
     * entity cannot be shown again.
     */
    @Override
    public void showInterstitialAd(final InterstitialAd interstitialAd, final OnInterstitialShowListener listener) {
        if (interstitialAd == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }
        final String instanceId = interstitialAd.getAdId();
        final String placementId = interstitialAd.getPlacementId();
        // Both ids are required: the ad id for the cache lookup and the placement id for the log
        // records.
        if (TextUtils.isEmpty(instanceId) || TextUtils.isEmpty(placementId)) {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }
        final String sourceId = interstitialAd.getSourceId();
        final String networkAppId = interstitialAd.getAppId();
        final String bidRequestId = interstitialAd.getBidRequestId();
        final String sessionId = interstitialAd.getSessionId();
        final AppLovinAd interstitial = getAppLovinInterstitial(instanceId);
        if (interstitial != null && getContext() != null) {
            // A new dialog is created for every show, and its listeners capture the ids read
            // above.
            AppLovinInterstitialAdDialog applovinInterstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getContext()), getContext());
            applovinInterstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd applovinAd) {
                    if (listener != null) {
                        if (appLovinHandler == null) {
                            appLovinHandler = new Handler(Looper.getMainLooper());
                        }
                        appLovinHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onInterstitialImpression();
                            }
                        });
                    }
                    MediationActionLog.getInstance().mediationActionLog(3002, AdSource.SOURCE_FLAG_APPLOVIN, placementId, sourceId, networkAppId, bidRequestId, sessionId);
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN, "mediation_ad_event_impression", placementId, sourceId, networkAppId);
                }

                @Override
                public void adHidden(AppLovinAd applovinAd) {
                    errorLog(TAG, "showInterstitialAd onInterstitialDismissed");
                    if (listener != null) {
                        if (appLovinHandler == null) {
                            appLovinHandler = new Handler(Looper.getMainLooper());
                        }
                        appLovinHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onInterstitialClose();
                            }
                        });
                    }
                    clearShowedAppLovinInterstitial(instanceId);
                }
            });
            applovinInterstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd applovinAd) {
                    if (listener != null) {
                        if (appLovinHandler == null) {
                            appLovinHandler = new Handler(Looper.getMainLooper());
                        }
                        appLovinHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onInterstitialClick();
                            }
                        });
                    }
                    MediationActionLog.getInstance().mediationActionLog(3003, AdSource.SOURCE_FLAG_APPLOVIN, placementId, sourceId, networkAppId, bidRequestId, sessionId);
                    FirebaseLog.getInstance().trackMediationAdEvent(AdSource.SOURCE_FLAG_APPLOVIN, "mediation_ad_event_click", placementId, sourceId, networkAppId);
                }
            });
            // Renders the already cached AppLovin ad rather than loading a new one.
            applovinInterstitialAdDialog.showAndRender(interstitial);
        } else {
            // The entry is also cleared when only the context is missing, so a cached ad is
            // dropped in that case too.
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            clearShowedAppLovinInterstitial(instanceId);
        }
    }

    /**
     * True only for a cached interstitial whose AppLovin ad id number is non-zero; an empty or
     * unknown ad id gives false.
     */
    @Override
    public boolean isInterstitialAvailable(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return false;
        }
        AppLovinAd interstitial = getAppLovinInterstitial(adId);
        return interstitial != null && interstitial.getAdIdNumber() != 0;
    }

    @Override
    public void showFullScreenVideo(String pid, OnAdapterVideoShowListener listener) {
        if (listener != null) {
            listener.onVideoError(-1, "not support");
        }
    }

    /**
     * Returns null when the entity is null or its AppLovin ad is not cached.
     */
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
     * Every debug message goes out at error level through Log.e, and only when logable is true.
     */
    private void errorLog(String tag, String msg) {
        if (logable) {
            Log.e(tag, msg);
        }
    }

    /**
     * duration is in seconds and createTime in milliseconds, so duration is scaled by 1000; with
     * 3600 the window is 3,600,000 ms. The comparison is strict, so an ad exactly 3600 seconds old
     * already falls outside the window.
     */
    private boolean isInPeriodTime(long createTime, long duration) {
        return System.currentTimeMillis() - createTime < duration * 1000;
    }
}

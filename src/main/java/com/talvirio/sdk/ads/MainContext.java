/*
 * Central SDK context that builds eleven sub-contexts with itself as parent, registers each one
 * and itself in ContextProxy under string keys, points the log reporters at itself and then marks
 * the SDK initialised. Load methods either hand a placement to a new AdFetcherAgent, which reports
 * results through wrapped listeners, or to a cache executor, in which case the caller is told only
 * that caching started. Show methods fetch the placement's supported ad units from AdUnitManager,
 * try them in list order and show through the first adapter that reports the ad ready, otherwise
 * reporting 2007 or 2008. Per-placement state is kept in three maps: banner show listeners,
 * template native listeners and the unit index that loadTemplateVideo advances.
 */
package com.talvirio.sdk.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talvirio.sdk.AdFetcherAgent;
import com.talvirio.sdk.cache.AdCacheManager;
import com.talvirio.sdk.cache.BannerCacheExecutor;
import com.talvirio.sdk.cache.InterstitialCacheExecutor;
import com.talvirio.sdk.cache.NativeCacheExecutor;
import com.talvirio.sdk.cache.RewardedVideoCacheExecutor;
import com.talvirio.sdk.ads.banner.BannerContext;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.init.InitContext;
import com.talvirio.sdk.ads.interstitial.InterstitialContext;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoRequestListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.nativead.NativeContext;
import com.talvirio.sdk.ads.nativead.populargame.PopularGameContext;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.ads.video.VideoContext;
import com.talvirio.sdk.common.DensityUtils;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.ConfigRequestContext;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.KSAppEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AiadMessage;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.entity.AiadInterstitial;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.AiadRewardedVideo;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.listener.AdBannerListener;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.export.listener.OnVideoShowListener;
import com.talvirio.sdk.export.listener.RequestBannerListener;
import com.talvirio.sdk.export.listener.RequestNativeListener;
import com.talvirio.sdk.export.listener.RequestTemplateNativeListener;
import com.talvirio.sdk.log.ActionLogContext;
import com.talvirio.sdk.log.ActionLogReporter;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;
import com.talvirio.sdk.log.mediationlog.MediationActionLogContext;
import com.talvirio.sdk.salog.SAProxyContext;
import com.talvirio.sdk.salog.SaLogReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainContext extends BaseContext {

    private static final String TAG = "MainContext";
    /**
     * Values written to currentVideo by showRewardedVideo and showFullScreenVideo respectively;
     * currentVideo stays -1 until one of those runs.
     */
    private static final int VIDEO_REWARD = 0;
    private static final int VIDEO_FULLSCREEN = 1;
    private BannerContext bannerContext;
    private ConfigRequestContext configRequestContext;
    private InitContext initContext;
    private InterstitialContext interstitialContext;
    private NativeContext nativeContext;
    private PopularGameContext popularGameContext;
    private RewardedContext rewardedContext;
    private int currentVideo = -1;
    /**
     * Static, so every MainContext in the process shares it: it starts at 1003 and the constructor
     * sets it to 0, the only value isInit accepts. Because the assignment comes after
     * initContextPool and initOthers, isInit is still false while those run.
     */
    private static int status = 1003;
    private ActionLogContext actionLogContext;
    private SAProxyContext saProxyContext;
    private MediationActionLogContext mediationActionLogContext;
    /**
     * When non-null, loadTemplateVideo loads only ad units whose source string equals it and skips
     * the rest; null, the default, lets every source through.
     */
    private String testSource = null;
    private VideoContext videoContext;

    /**
     * Per-placement index into the supported ad unit list, read and advanced by loadTemplateVideo.
     * It survives between calls, so a later request for the same placement continues from the
     * stored index unless a failure path has reset it to 0.
     */
    Map<String, Integer> adLoadTimes = new HashMap<>();

    /**
     * One banner show listener per placement id; registering again under the same id replaces the
     * earlier listener.
     */
    private Map<String, OnBannerShowListener> bannerShowListeners = new HashMap<>();

    /**
     * One template native listener per placement id; a second registration for the same id
     * overwrites the first.
     */
    private Map<String, OnNativeShowListener> nativeTemplateListeners = new HashMap();

    /**
     * Order matters: sub-contexts are created first, then the reporters get this context, then the
     * SDK is flagged as initialised, and only then is the preloaded adapter initialised.
     */
    public MainContext(Context context, KSAppEntity appEntity) {
        // The null parent makes this the root context; each sub-context built below receives this
        // object as its parent instead.
        super(null, context, appEntity);
        initContextPool();
        initOthers();
        status = 0;
        preInit();
    }

    @Override
    public void destroy() {

    }

    /**
     * Builds the event given to RequestBannerListener.onRequestFinish when a banner request cannot
     * start; the size check passes code -1.
     */
    private NoxEvent getFailedEvent(int code, String msg) {
        NoxEvent event = new NoxEvent();
        event.setCode(code);
        event.setMessage(msg);
        return event;
    }

    /**
     * Event with code 0 and no message set.
     */
    private NoxEvent getSuccessEvent() {
        NoxEvent event = new NoxEvent();
        event.setCode(0);
        return event;
    }

    public BannerContext getBannerContext() {
        return bannerContext;
    }

    /**
     * A null or empty id returns null before the map is consulted, so a listener stored under such
     * an id can never be read back here.
     */
    public OnBannerShowListener getBannerShowListener(String placementId) {
        if (TextUtils.isEmpty(placementId)) return null;

        if (bannerShowListeners.containsKey(placementId))
            return bannerShowListeners.get(placementId);

        return null;
    }

    public ConfigRequestContext getConfigRequestContext() {
        return configRequestContext;
    }

    public InitContext getInitContext() {
        return initContext;
    }

    public InterstitialContext getInterstitialContext() {
        return interstitialContext;
    }

    public NativeContext getNativeContext() {
        return nativeContext;
    }

    public PopularGameContext getPopularGameContext() {
        return popularGameContext;
    }

    public RewardedContext getRewardedContext() {
        return rewardedContext;
    }

    /**
     * Same lookup rule as getBannerShowListener, with the id and whether the map holds it written
     * to the error log on each call.
     */
    public OnNativeShowListener getTemplateNativeListener(String placementId) {
        LogUtils.logErrorChunked(TAG, "getTemplateNativeListener ---pid:" + placementId);
        if (TextUtils.isEmpty(placementId)) return null;
        LogUtils.logErrorChunked(TAG, "getTemplateNativeListener ---contains:" + nativeTemplateListeners.containsKey(placementId));

        if (nativeTemplateListeners.containsKey(placementId))
            return nativeTemplateListeners.get(placementId);

        return null;
    }

    public VideoContext getVideoContext() {
        return videoContext;
    }

    /**
     * Each sub-context is given this object and the Android context, then stored in ContextProxy
     * under its own key so other code can reach it by that key.
     */
    private void initContextPool() {
        initContext = new InitContext(this, getContext());
        ContextProxy.putNoxContext("aiad_init_context", initContext);
        rewardedContext = new RewardedContext(this, getContext());
        ContextProxy.putNoxContext("aiad_rewarded_context", rewardedContext);

        actionLogContext = new ActionLogContext(this, getContext());
        ContextProxy.putNoxContext("aiad_action_log_context", actionLogContext);

        nativeContext = new NativeContext(this, getContext());
        ContextProxy.putNoxContext("aiad_native_context", nativeContext);

        videoContext = new VideoContext(this, getContext());
        ContextProxy.putNoxContext("aiad_video_context", videoContext);

        saProxyContext = new SAProxyContext(this, getContext());
        ContextProxy.putNoxContext("aiad_sa_proxy_context", saProxyContext);

        mediationActionLogContext = new MediationActionLogContext(this, getContext());
        ContextProxy.putNoxContext("aiad_mediation_action_log_context", mediationActionLogContext);

        popularGameContext = new PopularGameContext(this, getContext());
        ContextProxy.putNoxContext("aiad_popular_game_context", popularGameContext);

        interstitialContext = new InterstitialContext(this, getContext());
        ContextProxy.putNoxContext("aiad_interstitial_context", interstitialContext);

        bannerContext = new BannerContext(this, getContext());
        ContextProxy.putNoxContext("aiad_banner_context", bannerContext);

        configRequestContext = new ConfigRequestContext(this, getContext());
        ContextProxy.putNoxContext("aiad_config_request_context", configRequestContext);
        // The main context itself is registered last, after every sub-context it owns exists and
        // is registered.
        ContextProxy.putNoxContext("aiad_main_context", this);
    }

    /**
     * Hands this context to the action log, SA log and mediation action log singletons so their
     * reports can use it.
     */
    private void initOthers() {
        ActionLogReporter.getInstance().setContext(this);

        SaLogReporter.getInstance().setContext(this);
        MediationActionLog.getInstance().initMediationActionLog(this);
    }

    /**
     * True once any MainContext has finished its constructor steps up to preInit, because status
     * is static.
     */
    public boolean isInit() {
        return status == 0;
    }

    /**
     * A null list gives null rather than an empty list; null entries are skipped, so the result
     * can be shorter than the input.
     */
    private List<AiadNative> parseNativeAdToExport(List<NativeAd> ads) {
        if (ads == null) return null;
        List<AiadNative> aiadNatives = new ArrayList<>();
        for (NativeAd ad : ads) {
            if (ad == null) continue;

            AiadNative aiadNative = new AiadNative();
            aiadNative.setPlacementId(ad.getPlacementId());
            aiadNative.setTitle(ad.getTitle());
            aiadNative.setAdId(ad.getAdId());
            ArrayList<String> imageUrls = ad.getImageUrls();
            if (imageUrls != null && !imageUrls.isEmpty()) {
                // Only the first image URL is exported; an ad with no images keeps AiadNative's
                // default image.
                aiadNative.setImageUrl(imageUrls.get(0));
            }
            aiadNative.setIconUrl(ad.getIconUrl());
            aiadNative.setDesc(ad.getDesc());
            // An empty or null rating becomes 0; otherwise the string is parsed, so "4.5" becomes
            // 4.5f and a non-numeric string makes Float.valueOf throw NumberFormatException out of
            // this method.
            aiadNative.setRating(TextUtils.isEmpty(ad.getRating()) ? 0 : Float.valueOf(ad.getRating()));
            aiadNative.setLinkUrl(ad.getLinkUrl());
            aiadNatives.add(aiadNative);

            LogUtils.logErrorChunked(TAG, "parseNativeAdToExport------placementId:::" + aiadNative.getPlacementId());
        }

        return aiadNatives;
    }

    /**
     * Looks up the adapter registered under one fixed source name and, if it exists, initialises
     * it with no placement, ad unit or extra argument, so it is ready before any placement is
     * loaded.
     */
    private void preInit() {
        AdUnitManager instance = AdUnitManager.getInstance();
        AbstractAdapter availableAdapter = instance.getAvailableAdapter("Facebook");
        if (availableAdapter != null) {
            availableAdapter.init(null, this, null, null);
        }
    }

    /**
     * Banner load into an existing view: the size code comes from the view, not from adSize, and a
     * non-null adSize passed in is overwritten in place with the resolved width and height in dp.
     */
    public void loadBannerAd(AdSize adSize, PlacementEntity placement, NoxBannerView bannerView, final AdBannerListener bannerListener) {
        AdSize size = adSize;
        if (size == null) {
            size = new AdSize();
        }
        // The view's context is used for the screen metrics of the smart size, unlike the other
        // overloads, which use the inherited context field.
        Context context = bannerView.getContext();
        int bannerViewSize = bannerView.getBannerSize();
        // Codes 1, 2 and 3 map to fixed dp sizes of 320x50, 320x100 and 300x250; code 4 derives a
        // size from the screen; any other code is rejected.
        switch (bannerViewSize) {
            case 1:
                size.setWidth(320);
                size.setHeight(50);
                break;
            case 2:
                size.setWidth(320);
                size.setHeight(100);
                break;
            case 3:
                size.setWidth(300);
                size.setHeight(250);
                break;
            case 4:
                // Smart size takes the full screen width in dp and picks the height from the
                // screen height in dp; for example a screen whose height converts to 640 dp gets a
                // height of 50, so the banner becomes screen width x 50.
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int realWidth = (int) DensityUtils.pxToDp(context, displayMetrics.widthPixels);
                int realHeight = (int) DensityUtils.pxToDp(context, displayMetrics.heightPixels);
                int smartHeight = 50;
                LogUtils.logErrorChunked(TAG, "smart banner resize before---widthDp:" + realWidth + "---heightDp:" + realHeight);
                // Height bands: up to 400 dp gives 32, above 720 dp gives 90, and anything in
                // between keeps the default 50.
                if (realHeight <= 400) {
                    smartHeight = 32;
                } else if (realHeight > 720) {
                    smartHeight = 90;
                }
                size.setWidth(realWidth);
                size.setHeight(smartHeight);
                LogUtils.logErrorChunked(TAG, "smart banner resize after---widthDp:" + realWidth + "---heightDp:" + smartHeight);
                break;
            default:
                // Clearing size makes the check below report the error and return before any
                // layout change or fetch.
                size = null;
                break;
        }

        if (size == null) {
            if (bannerListener != null)
                bannerListener.onAdError(-1, "don't support set custom size");
            return;
        }

        // The view must already have layout params. Each side is sized one dp larger than the ad,
        // so a 320x50 banner gets params converted from 321x51 dp.
        bannerView.getLayoutParams().width = (int) DensityUtils.dpToPx(bannerView.getContext(), size.getWidth() + 1);
        bannerView.getLayoutParams().height = (int) DensityUtils.dpToPx(bannerView.getContext(), size.getHeight() + 1);

        LogUtils.logErrorChunked(TAG, "bannerview size width:" + bannerView.getLayoutParams().width +
                "---height:" + bannerView.getLayoutParams().height);


        // A fresh agent is created per call and given size, placement, view and listener before
        // loadBannerAd, so no state is shared between banner requests.
        AdFetcherAgent adFetcherAgent = new AdFetcherAgent(this);
        adFetcherAgent.setAdSize(size);
        adFetcherAgent.setPlacement(placement);
        adFetcherAgent.setBannerView(bannerView);
        adFetcherAgent.setBannerListener(bannerListener);
        adFetcherAgent.loadBannerAd();
    }

    /**
     * Banner request without a view: the size code comes from adSize.getFixedSize, and the
     * resolved width and height are written into the caller's AdSize object.
     */
    public void loadBannerAd(AdSize adSize, PlacementEntity placement, RequestBannerListener bannerListener) {

        AdSize size = adSize;
        if (size == null) {
            size = new AdSize();
        }

        int bannerSize = size.getFixedSize();
        switch (bannerSize) {
            case 1:
                size.setWidth(320);
                size.setHeight(50);
                break;
            case 2:
                size.setWidth(320);
                size.setHeight(100);
                break;
            case 3:
                size.setWidth(300);
                size.setHeight(250);
                break;
            case 4:
                // The screen metrics come from the inherited context field because there is no
                // view to ask.
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int realWidth = (int) DensityUtils.pxToDp(context, displayMetrics.widthPixels);
                int realHeight = (int) DensityUtils.pxToDp(context, displayMetrics.heightPixels);
                int smartHeight = 50;
                LogUtils.logErrorChunked(TAG, "smart banner resize before---widthDp:" + realWidth + "---heightDp:" + realHeight);
                if (realHeight <= 400) {
                    smartHeight = 32;
                } else if (realHeight > 720) {
                    smartHeight = 90;
                }
                size.setWidth(realWidth);
                size.setHeight(smartHeight);
                LogUtils.logErrorChunked(TAG, "smart banner resize after---widthDp:" + realWidth + "---heightDp:" + smartHeight);
                break;
            default:
                size = null;
                break;
        }

        if (size == null) {
            // The failure reaches the caller as onRequestFinish with an event of code -1 and a
            // null second argument.
            if (bannerListener != null)
                bannerListener.onRequestFinish(getFailedEvent(-1, "don't support set custom size"), null);
            return;
        }

        AdFetcherAgent adFetcherAgent = new AdFetcherAgent(this);
        adFetcherAgent.setAdSize(size);
        adFetcherAgent.setPlacement(placement);
        adFetcherAgent.setRequestBannerListener(bannerListener);
        // The agent gets no view here; results are delivered only through the
        // RequestBannerListener.
        adFetcherAgent.loadBannerAd();
    }

    /**
     * Cached banner variant: same size resolution as the other overloads, but the ad is handed to
     * BannerCacheExecutor and startSuccess is called right after startCache returns, not when an
     * ad is cached.
     */
    public void loadBannerAd(AdSize adSize, PlacementEntity placement, int nativeType,
                             OnAdCacheStartListener listener) {
        AdSize size = adSize;
        if (size == null) {
            size = new AdSize();
        }

        int bannerSize = size.getFixedSize();
        switch (bannerSize) {
            case 1:
                size.setWidth(320);
                size.setHeight(50);
                break;
            case 2:
                size.setWidth(320);
                size.setHeight(100);
                break;
            case 3:
                size.setWidth(300);
                size.setHeight(250);
                break;
            case 4:
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int realWidth = (int) DensityUtils.pxToDp(context, displayMetrics.widthPixels);
                int realHeight = (int) DensityUtils.pxToDp(context, displayMetrics.heightPixels);
                int smartHeight = 50;
                LogUtils.logErrorChunked(TAG, "smart banner resize before---widthDp:" + realWidth + "---heightDp:" + realHeight);
                if (realHeight <= 400) {
                    smartHeight = 32;
                } else if (realHeight > 720) {
                    smartHeight = 90;
                }
                size.setWidth(realWidth);
                size.setHeight(smartHeight);
                LogUtils.logErrorChunked(TAG, "smart banner resize after---widthDp:" + realWidth + "---heightDp:" + smartHeight);
                break;
            default:
                size = null;
                break;
        }

        if (size == null) {
            if (listener != null) {
                // This overload reports the unsupported size through startFailed with code -1 and
                // its own message.
                listener.startFailed(-1, "you must forget set AdSize");
            }
            return;
        }

        // A native type of -1 is replaced by 5. Any other value, including 0, is passed on
        // unchanged.
        int bannerNativeType = nativeType == -1 ? 5 : nativeType;
        BannerCacheExecutor bannerCacheExecutor = new BannerCacheExecutor(this);
        bannerCacheExecutor.startCache(size, placement, bannerNativeType);

        if (listener != null)
            listener.startSuccess();
    }

    /**
     * All adapter state for the placement is reset before the fetch starts; placementEntity must
     * be non-null because its id is read first.
     */
    public void loadFullScreenVideo(PlacementEntity placementEntity, OnVideoLoadListener onVideoLoadListener) {

        AdUnitManager adUnitManager = AdUnitManager.getInstance();
        adUnitManager.resetAllAdapterState(placementEntity.getPlacementId());

        AdFetcherAgent adFetcherAgent = new AdFetcherAgent(this);
        // The caller's listener is wrapped in a VideoLoadForwarder that also holds this context.
        adFetcherAgent.loadFullScreenVideo(placementEntity, new VideoLoadForwarder(this, onVideoLoadListener));
    }

    public void loadInterstitial(PlacementEntity placement, OnInterstitialLoadListener listener) {
        AdFetcherAgent adAgent = new AdFetcherAgent(this);
        // No size or adapter reset here; the listener is wrapped in an InterstitialLoadForwarder
        // holding this context.
        adAgent.loadInterstitial(placement, new InterstitialLoadForwarder(this, listener));
    }

    /**
     * The native type -1 and null size are passed straight to the cache executor. startSuccess only
     * means caching was started.
     */
    public void loadInterstitialAd(PlacementEntity placement, OnAdCacheStartListener listener) {
        InterstitialCacheExecutor interstitialCacheExecutor = new InterstitialCacheExecutor(this);
        interstitialCacheExecutor.startCache(null, placement, -1);

        if (listener != null)
            listener.startSuccess();
    }

    /**
     * placementIds must be non-null; its size is passed to loadPopularGame before the multi-native
     * request is issued on the same agent, with the cache flag set first.
     */
    public void loadMultiTemplateNative(AdSize adSize, List<String> placementIds, int template, RequestNativeListener listener, boolean cacheEnabled) {
        AdFetcherAgent adAgent = new AdFetcherAgent(this);
        adAgent.setCacheEnabled(cacheEnabled);
        adAgent.loadPopularGame(placementIds.size());
        adAgent.loadMultiNativeAd(adSize, placementIds, template, listener);
    }

    /**
     * Unlike the banner path, size and native type are passed to NativeCacheExecutor unchecked,
     * and startSuccess follows as soon as startCache returns.
     */
    public void loadNativeAd(AdSize adSize, PlacementEntity placement, int nativeType,
                             OnAdCacheStartListener listener) {
        NativeCacheExecutor nativeCacheExecutor = new NativeCacheExecutor(this);
        nativeCacheExecutor.startCache(adSize, placement, nativeType);

        if (listener != null)
            listener.startSuccess();
    }

    /**
     * Like loadFullScreenVideo, adapter state for the placement is reset first, but the listener
     * is passed to the agent unwrapped.
     */
    public void loadRewardedVideo(PlacementEntity placementEntity, OnRewardedVideoLoadListener onRewardedVideoLoadListener) {

        AdUnitManager adUnitManager = AdUnitManager.getInstance();
        adUnitManager.resetAllAdapterState(placementEntity.getPlacementId());

        AdFetcherAgent adFetcherAgent = new AdFetcherAgent(this);
        adFetcherAgent.loadRewardedVideo(placementEntity, onRewardedVideoLoadListener);
    }

    /**
     * Passes a null size and -1 as native type to the executor; startSuccess means only that
     * caching was started.
     */
    public void loadRewardedVideoAd(PlacementEntity placement, OnAdCacheStartListener listener) {
        RewardedVideoCacheExecutor rewardedVideoCacheExecutor = new RewardedVideoCacheExecutor(this);
        rewardedVideoCacheExecutor.startCache(null, placement, -1);

        if (listener != null)
            listener.startSuccess();
    }

    /**
     * Thin pass-through: one new agent per call, with the template and listener handed straight to
     * loadNativeAd.
     */
    public void loadTemplateNative(AdSize adSize, PlacementEntity placement, int template, RequestTemplateNativeListener listener) {
        AdFetcherAgent adAgent = new AdFetcherAgent(this);
        adAgent.loadNativeAd(adSize, placement, template, listener);
    }

    /**
     * Tries the placement's supported ad units one per call, starting at the index in adLoadTimes.
     * Trace with three units and a counter at 0: unit 0 is chosen and the counter becomes 1; if
     * its adapter is missing or filtered by testSource, the method calls itself and tries unit 1,
     * and so on. Once the counter reaches 3 it is reset and the listener gets 2008.
     */
    public void loadTemplateVideo(AdSize adSize, PlacementEntity placementEntity, OnVideoRequestListener listener) {
        String placementId = placementEntity.getPlacementId();
        // The counter is created at 0 only for a placement seen for the first time; otherwise the
        // stored index is kept.
        if (!adLoadTimes.containsKey(placementId))
            adLoadTimes.put(placementId, 0);

        AdUnitManager instance = AdUnitManager.getInstance();
        List<AdUnitEntity> supportAdUnit = instance.getSupportAdUnit(placementId);
        // No supported units: the counter is reset and the listener gets 2007 with its localized
        // message.
        if (supportAdUnit == null || supportAdUnit.size() == 0) {
            adLoadTimes.put(placementId, 0);
            if (listener != null) {
                listener.onRequestFailed(2007, AiadMessage.getMsg(context, 2007));
            }
            return;
        }

        // All units already tried: resetting the counter to 0 lets the next request start again
        // from the first unit.
        if (adLoadTimes.get(placementId) >= supportAdUnit.size()) {
            adLoadTimes.put(placementId, 0);
            if (listener != null)
                listener.onRequestFailed(2008, AiadMessage.getMsg(context, 2008));
            return;
        }

        AdUnitEntity adUnitEntity = supportAdUnit.get(adLoadTimes.get(placementId));
        String adSource = adUnitEntity.getAdSource();
        AbstractAdapter availableAdapter = instance.getAvailableAdapter(adSource);

        // The counter is advanced before the load starts, so the next call for this placement
        // picks the following unit even if this load is still running.
        adLoadTimes.put(placementId, adLoadTimes.get(placementId) + 1);
        LogUtils.logErrorChunked(TAG, "adapter name::::" + (availableAdapter == null ? null : availableAdapter.getAdapterName()) + "---source::::" + adSource);
        // An adapter is used only if it exists and either no test source is set or this unit's
        // source matches it exactly.
        if (availableAdapter != null && (testSource == null || adSource.equals(testSource))) {
            LogUtils.logErrorChunked(TAG, "loadTemplate====" + availableAdapter.getAdapterName() + "---adSource:" + adSource);
            availableAdapter.init(placementId, this, adUnitEntity, null);
            // The fallback listener is built with this context, the placement id, the caller's
            // listener, the size and the placement, so it has everything needed to call
            // loadTemplateVideo again.
            availableAdapter.loadVideo(adSize, placementEntity, new VideoRequestFallback(this, placementId, listener, adSize, placementEntity));
        } else {
            // move on to the next ad unit of this placement
            loadTemplateVideo(adSize, placementEntity, listener);
        }

    }

    public void registerBannerShowListener(String placementId, OnBannerShowListener listener) {
        bannerShowListeners.put(placementId, listener);
    }

    public void registerTemplateNativeListener(String placementId, OnNativeShowListener listener) {
        nativeTemplateListeners.put(placementId, listener);

        LogUtils.logErrorChunked(TAG, "registerTemplateNativeListener --- pid:" + placementId + "---listener : " + listener);
    }

    public void removeBannerShowListener(String placementId) {
        // Removing an id that was never registered does nothing.
        if (bannerShowListeners.containsKey(placementId))
            bannerShowListeners.remove(placementId);
    }

    public void removeTemplateNativeListener(String placementId) {
        // Removing an id that was never registered does nothing.
        if (nativeTemplateListeners.containsKey(placementId))
            nativeTemplateListeners.remove(placementId);
    }

    /**
     * Pass null to remove the source filter used by loadTemplateVideo.
     */
    public void setTestSource(String testSource) {
        this.testSource = testSource;
    }

    /**
     * Shows a full-screen video through the first supported ad unit whose adapter reports a video
     * ready for this placement id; a null unit list reports -1, and placementEntity must be
     * non-null.
     */
    public void showFullScreenVideo(PlacementEntity placementEntity, OnVideoShowListener onVideoShowListener) {

        currentVideo = VIDEO_FULLSCREEN;
        AdUnitManager adUnitManager = AdUnitManager.getInstance();
        boolean networkExist = false;
        AbstractAdapter adapter = null;
        String placementId = placementEntity.getPlacementId();
        List<AdUnitEntity> supportAdUnit = adUnitManager.getSupportAdUnit(placementId);
        if (supportAdUnit == null) {
            if (onVideoShowListener != null)
                onVideoShowListener.onVideoError(-1, "The Placement has not support NetWork");
            return;
        }

        // Units are tried in list order and the loop stops at the first ready adapter, so earlier
        // units take priority.
        for (int i = 0; i < supportAdUnit.size(); i++) {
            AdUnitEntity adUnitEntity = supportAdUnit.get(i);
            LogUtils.logErrorChunked(TAG, "showFullScreenVideo-----allAdapter:" + adUnitEntity.getAdSource());
            adapter = adUnitManager.getAvailableAdapter(adUnitEntity.getAdSource());
            if (adapter != null) {
                LogUtils.logErrorChunked(TAG, "showFullScreenVideo---->isAvailable:" + adapter.isVideoAvailable(placementEntity.getPlacementId()) + "---->sourceId:" + supportAdUnit.get(i).getSourceId());
                if (adapter.isVideoAvailable(placementEntity.getPlacementId())) {
                    networkExist = true;
                    adapter.showFullScreenVideo(placementEntity.getPlacementId(), new VideoShowAdapter(this, onVideoShowListener));
                    break;
                } else {
                    LogUtils.logErrorChunked("TalviRioSdk", "RewardedVideo===>>>" + adapter.getAdapterName() + "Adapter===>>>available:" + adapter.isRewardedVideoAvailable(placementEntity.getPlacementId()));
                }
            }
        }

        // adapter holds the lookup for the last unit examined, so 2007 is reported when the list
        // is empty or the final unit's adapter is missing, even if an earlier unit had an adapter.
        if (adapter == null) {
            if (onVideoShowListener != null)
                onVideoShowListener.onVideoError(2007, AiadMessage.getMsg(context, 2007));
            return;
        }

        // Reached only when an adapter exists but no unit was ready, giving 2008.
        if (!networkExist && onVideoShowListener != null) {
            onVideoShowListener.onVideoError(2008, AiadMessage.getMsg(context, 2008));
        }
    }

    /**
     * Checks run in order: supported units for pid, a non-null interstitial, a non-empty ad id,
     * then a stored interstitial source for that ad id; the first failing check reports -1 with
     * its own message and returns.
     */
    public void showInterstitial(AiadInterstitial interstitial, String pid, OnInterstitialShowListener showListener) {

        AdUnitManager adUnitManager = AdUnitManager.getInstance();
        List<AdUnitEntity> supportAdUnits = adUnitManager.getSupportAdUnit(pid);
        if (supportAdUnits == null) {
            if (showListener != null)
                showListener.onInterstitialError(-1, "The Placement has not support NetWork");
            return;
        }

        if (interstitial == null) {
            if (showListener != null)
                showListener.onInterstitialError(-1, "params error");
            return;
        }

        String adId = interstitial.getAdId();
        if (TextUtils.isEmpty(adId)) {
            if (showListener != null)
                showListener.onInterstitialError(-1, "params error");
            return;
        }

        AdPlacementManager placementManager = AdPlacementManager.getInstance();
        // The ad to show is resolved from the ad id, not from pid.
        InterstitialAd placement = placementManager.getCurrentInterstitialPlacementSource(adId);
        if (placement == null) {
            if (showListener != null)
                showListener.onInterstitialError(-1, "source error");
            return;
        }

        boolean networkExist = false;
        AbstractAdapter adapter = null;
        for (int i = 0; i < supportAdUnits.size(); i++) {
            AdUnitEntity adUnitEntity = supportAdUnits.get(i);
            LogUtils.logErrorChunked(TAG, "showInterstitialAd-----allAdapter:" + adUnitEntity.getAdSource());
            adapter = adUnitManager.getAvailableAdapter(adUnitEntity.getAdSource());
            if (adapter != null) {
                LogUtils.logErrorChunked(TAG, "showInterstitialAd---->isAvailable:" + adapter.isInterstitialAvailable(adId) + "---->sourceId:" + supportAdUnits.get(i).getSourceId());
                // Readiness is checked by ad id here, while the unit list comes from pid.
                if (adapter.isInterstitialAvailable(adId)) {
                    networkExist = true;
                    LogUtils.logErrorChunked(TAG, "showInterstitialAd ---- adId:" + adId);
                    adapter.showInterstitialAd(placement, new InterstitialShowLogger(this, showListener));
                    break;
                } else {
                    LogUtils.logErrorChunked(TAG, "showInterstitialAd===>>>" + adapter.getAdapterName() + "Adapter===>>>available:" + adapter.isInterstitialAvailable(adId));
                }
            }
        }

        // As in showFullScreenVideo, adapter is the last lookup made, so an empty list or a
        // missing final adapter gives 2007.
        if (adapter == null) {
            if (showListener != null)
                showListener.onInterstitialError(2007, AiadMessage.getMsg(context, 2007));
            return;
        }

        if (!networkExist && showListener != null) {
            showListener.onInterstitialError(2008, AiadMessage.getMsg(context, 2008));
        }
    }

    /**
     * Shows an interstitial from the shared ad cache instead of walking ad units: the adapter is
     * the one registered for the cached ad's network source.
     */
    public void showInterstitialAd(String adId, OnInterstitialShowListener showListener) {
        AdCacheManager adCacheManager = AdCacheManager.getInstance();
        NoxAd cachedAd = adCacheManager.getCachedAd(adId, -1);
        if (cachedAd == null) {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "The placementId does not cached sources!");
            }
            return;
        }

        InterstitialAd interstitialAd = null;
        // A cached ad of another type is rejected with the same message as a missing one.
        if (cachedAd instanceof InterstitialAd) {
            interstitialAd = (InterstitialAd) cachedAd;
        }

        if (interstitialAd == null) {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "The placementId does not cached sources!");
            }
            return;
        }

        String source = cachedAd.getNetworkSourceName();
        AdUnitManager adUnitManager = AdUnitManager.getInstance();
        AbstractAdapter abstractAdapter = adUnitManager.getAvailableAdapter(source);
        if (abstractAdapter != null) {
            // The listener is wrapped in an InterstitialShowForwarder holding this context.
            abstractAdapter.showInterstitialAd(interstitialAd, new InterstitialShowForwarder(this, showListener));
        } else {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "Params error! Not support adapter!");
            }
        }
    }

    /**
     * Mirrors showInterstitial for rewarded video: currentVideo is set before any check, both
     * arguments must be non-null, and ready adapters are found by the ad id taken from
     * aiadRewardedVideo.
     */
    public void showRewardedVideo(AiadRewardedVideo aiadRewardedVideo, PlacementEntity placementEntity, OnRewardedVideoShowListener onRewardedVideoShowListener) {

        currentVideo = VIDEO_REWARD;
        boolean networkExist = false;
        AbstractAdapter adapter = null;
        AdUnitManager adUnitManager = AdUnitManager.getInstance();
        String placementId = placementEntity.getPlacementId();
        List<AdUnitEntity> supportAdUnit = adUnitManager.getSupportAdUnit(placementId);
        if (supportAdUnit == null) {
            if (onRewardedVideoShowListener != null)
                onRewardedVideoShowListener.onRewardedVideoError(-1, "The Placement has not support NetWork");
            return;
        }

        String adId = aiadRewardedVideo.getAdId();
        if (TextUtils.isEmpty(adId)) {
            if (onRewardedVideoShowListener != null)
                onRewardedVideoShowListener.onRewardedVideoError(-1, "params error");
            return;
        }

        AdPlacementManager placementManager = AdPlacementManager.getInstance();
        // The stored rewarded source is looked up by ad id; none found gives -1 "source error".
        RewardedVideoAd placement = placementManager.getCurrentRewardVideoPlacementSource(adId);
        if (placement == null) {
            if (onRewardedVideoShowListener != null)
                onRewardedVideoShowListener.onRewardedVideoError(-1, "source error");
            return;
        }

        for (int i = 0; i < supportAdUnit.size(); i++) {
            adapter = adUnitManager.getAvailableAdapter(supportAdUnit.get(i).getAdSource());
            if (adapter != null) {
                LogUtils.logErrorChunked(TAG, "showRewardedVideo---->isAvailable:" + adapter.isRewardedVideoAvailable(adId) + "---->sourceId:" + supportAdUnit.get(i).getSourceId());
                // The first ready adapter shows the resolved placement source, and its listener is
                // wrapped with this context.
                if (adapter.isRewardedVideoAvailable(adId)) {
                    networkExist = true;
                    adapter.showRewardedVideo(placement, new RewardedVideoShowListenerAdapter(this, onRewardedVideoShowListener));
                    break;
                } else {
                    LogUtils.logErrorChunked("TalviRioSdk", "RewardedVideo===>>>" + adapter.getAdapterName() + "Adapter===>>>available:" + adapter.isRewardedVideoAvailable(placementEntity.getPlacementId()));
                }
            }
        }

        // adapter is the result of the last lookup, so an empty unit list or a missing final
        // adapter yields 2007 rather than 2008.
        if (adapter == null) {
            if (onRewardedVideoShowListener != null)
                onRewardedVideoShowListener.onRewardedVideoError(2007, AiadMessage.getMsg(context, 2007));
            return;
        }

        if (!networkExist && onRewardedVideoShowListener != null) {
            onRewardedVideoShowListener.onRewardedVideoError(2008, AiadMessage.getMsg(context, 2008));
        }

    }

    /**
     * Cache-based rewarded show: the cached entry must exist and be a RewardedVideoAd, and the
     * adapter comes from its network source name.
     */
    public void showRewardedVideoAd(String adId, OnRewardedVideoShowListener showListener) {
        AdCacheManager adCacheManager = AdCacheManager.getInstance();
        NoxAd cachedAd = adCacheManager.getCachedAd(adId, -1);
        if (cachedAd == null) {
            if (showListener != null) {
                showListener.onRewardedVideoError(-1, "The placementId does not cached sources!");
            }
            return;
        }

        RewardedVideoAd rewardedVideoAd = null;
        if (cachedAd instanceof RewardedVideoAd) {
            rewardedVideoAd = (RewardedVideoAd) cachedAd;
        }

        if (rewardedVideoAd == null) {
            if (showListener != null) {
                showListener.onRewardedVideoError(-1, "The placementId does not cached sources!");
            }
            return;
        }

        // If no adapter is registered for the cached ad's source, the caller gets -1 with a
        // parameter error instead of a show.
        String source = cachedAd.getNetworkSourceName();
        AdUnitManager adUnitManager = AdUnitManager.getInstance();
        AbstractAdapter abstractAdapter = adUnitManager.getAvailableAdapter(source);
        if (abstractAdapter != null) {
            abstractAdapter.showRewardedVideo(rewardedVideoAd, new RewardedVideoShowAdapter(this, showListener));
        } else {
            if (showListener != null) {
                showListener.onRewardedVideoError(-1, "Params error! Not support adapter!");
            }
        }
    }
}

/*
 * Loads ads for a placement by walking the placement's ad units in order and handing each unit to
 * the mediation adapter registered for its ad source. Banner, interstitial, rewarded and
 * full-screen loads each keep their own index into the unit list, so a later call resumes at the
 * next unit. Multi-placement native loading runs in rounds: each round takes the unit at index
 * runTime for every pending placement and splits the placements into a Telnono group, loaded in
 * one batch through the native context, and a group sent to the other adapters one by one.
 * cacheNativeAd and cacheNativeAds accept loaded ads only when their title is new, and remove
 * accepted placements from runPlacements. When runPlacements is empty, the gathered ads are
 * exported to the listener, optionally padded with spare ads. setPlacement, setBannerView,
 * setAdSize and the listeners must be called before loadBannerAd, because it reads them directly.
 */
package com.talvirio.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoLoadListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.nativead.NativeContext;
import com.talvirio.sdk.ads.nativead.populargame.PopularGameContext;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.MultiTemplateNativeEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AiadMessage;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.entity.AiadBanner;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.listener.AdBannerListener;
import com.talvirio.sdk.export.listener.RequestBannerListener;
import com.talvirio.sdk.export.listener.RequestNativeListener;
import com.talvirio.sdk.export.listener.RequestTemplateNativeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdFetcherAgent {

    MainContext mainContext;

    Context context;

    private AdSize adSize;

    /**
     * Read directly by loadBannerAd, which calls getPlacementId on it, so it must be set through
     * setPlacement first.
     */
    PlacementEntity placement;//传入的PlacementEntity

    private Map<String, Integer> adapterIndexes = new HashMap<>();

    NoxBannerView bannerView;

    AdBannerListener bannerListener;//bannerAd listener

    /**
     * When false, loadPopularGame does nothing and a finished multi-native run reports straight to
     * its listener. When true, that report waits on pendingFill.
     */
    private boolean cacheEnabled = false;
    /**
     * Set by loadPopularGame when the popular-game context is missing. With caching on, a finished
     * multi-native run pads and reports only if this is true.
     */
    boolean pendingFill = false;
    /**
     * Set when a multi-native run ends, with or without ads.
     */
    boolean finished = false;

    RequestBannerListener requestBannerListener;//requestBanner listener

    /**
     * Pool that fillExtraPlacements takes from in list order, one spare for each placement left
     * without an ad.
     */
    List<NativeAd> spareNativeAds = new ArrayList<>();

    /**
     * Replaced by collectNativeAds when a multi-native run ends. fillExtraPlacements then appends
     * spares to it.
     */
    List<NativeAd> nativeAds = new ArrayList<>();

    RequestNativeListener nativeListener = null;

    /**
     * Placements still waiting for an ad. An entry leaves when an ad is accepted for it, or when
     * its unit list has no entry at the current runTime.
     */
    List<String> runPlacements = new ArrayList<>(); //需要运行的Placement;

    /**
     * Filled only by cacheNativeAd, never by cacheNativeAds.
     */
    List<String> finishedPlacements = new ArrayList<>();//已经拿到的Placement;

    List<String> failedPlacements = new ArrayList<>();

    /**
     * Seeded once on the first loadMultiNativeAd call. Its order sets the order of exported ads
     * and of spare assignment.
     */
    List<String> placementIds = new ArrayList<>(); //所有的placement;

    int loadCount = 0;

    /**
     * Unit index shared by every pending placement in the current multi-native round. Raising it
     * moves all of them to their next unit together.
     */
    int runTime = 0;
    /**
     * Counts placements in the non-Telnono group that could not start a load this round. When it
     * equals the group size, that group counts as finished.
     */
    int anotherRunTime = 0;

    /**
     * Accepted native ads, one entry per ad, in acceptance order. Title dedupe and lookup per
     * placement both scan this list.
     */
    List<MultiTemplateNativeEntity> multiEntities = new ArrayList<>();

    /**
     * Done flags for the two groups of the current round. The next round starts only when both are
     * true.
     */
    boolean telnonoFinished = false;
    boolean anotherFinished = false;

    /**
     * Per-format positions in the placement's unit list. Each value is compared against the list
     * size so that no load runs past the last unit.
     */
    int fullScreenVideoLoadTimes = 0;
    int interstitialLoadTimes = 0;
    int rewardedLoadTimes = 0;
    int bannerLoadTimes = 0; //banner当前加载的timedao
    /**
     * Raised each time every banner unit has been tried without an adapter, at which point
     * bannerLoadTimes goes back to zero.
     */
    int bannerRetryRounds = 0;  //banner当前重试的轮次

    /**
     * Cleared as soon as loadBannerAd gets past its size checks.
     */
    private boolean bannerFirstLoad = true;

    int retryCount = 0;

    /**
     * The Context is cached because AiadMessage lookups for error texts need it.
     */
    public AdFetcherAgent(MainContext mainContext) {
        this.mainContext = mainContext;
        this.context = mainContext.getContext();
    }

    /**
     * Linear scan that returns the first cached ad for the placement, so an ad accepted earlier
     * wins over later ones. Returns null when the placement has no ad.
     */
    private NativeAd findNativeAd(String placementId) {
        NativeAd nativeAd = null;
        for (int i = 0; i < multiEntities.size(); i++) {
            MultiTemplateNativeEntity multiTemplateNativeEntity = multiEntities.get(i);
            if (placementId.equals(multiTemplateNativeEntity.getPlacementId())) {
                nativeAd = multiTemplateNativeEntity.getNativeAd();
                break;
            }
        }
        return nativeAd;
    }

    NoxEvent createEvent(int code, String msg) {
        NoxEvent noxEvent = new NoxEvent();
        noxEvent.setCode(code);
        noxEvent.setMessage(msg);
        return noxEvent;
    }

    /**
     * Both failure paths report code -1 to bannerListener and return without showing anything. The
     * network name is only validated; the AiadBanner built for display carries just the placement
     * id, ad type and ad id.
     */
    void showBannerAd(final BannerAd ad) {
        if (bannerView == null) {
            if (bannerListener != null) {
                bannerListener.onAdError(-1, "banner view is null");
            }
            return;
        }
        String networkName = ad.getNetworkSourceName();
        String adId = ad.getAdId();
        String placementId = ad.getPlacementId();
        if (TextUtils.isEmpty(networkName) || TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId)) {
            if (bannerListener != null) {
                bannerListener.onAdError(-1, "ad source param error");
            }
            return;
        }
        NoxAd noxAd = new AiadBanner();
        noxAd.setPlacementId(ad.getPlacementId());
        noxAd.setAdType(ad.getAdType());
        noxAd.setAdId(ad.getAdId());
        bannerView.show(noxAd, new BannerShowForwarder(this));
    }

    /**
     * An ad is accepted only when an adapter is available for its network and that adapter gives
     * it a non-empty title not yet cached for the network. If the adapter is missing or the title
     * is empty, hasCommonAd stays true and the ad is dropped. Example: two ads from one network
     * titled "X" arrive; the first is cached and the second is rejected.
     */
    void cacheNativeAd(NativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        boolean hasCommonAd = true; //默认添加过
        String placementId = nativeAd.getPlacementId();
        String key = nativeAd.getNetworkSourceName();
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(key);
        if (adapter != null) {
            String title = adapter.getNativeAdTitle(nativeAd);
            // On acceptance the placement stops being pending and is marked finished, so the next
            // round does not request it again.
            if (!TextUtils.isEmpty(title) && !hasCommonAd(key, title)) {
                hasCommonAd = false;
                //List处理
                if (runPlacements.contains(placementId)) {
                    runPlacements.remove(placementId);
                }
                if (!finishedPlacements.contains(placementId)) {
                    finishedPlacements.add(placementId);
                }
            } else {
                //已经添加过
                hasCommonAd = true;
            }
        }
        if (!hasCommonAd) {
            MultiTemplateNativeEntity entity = new MultiTemplateNativeEntity();
            entity.setNativeAd(nativeAd);
            entity.setGetOrFinish(true);
            entity.setAdSource(key);
            entity.setPlacementId(placementId);
            multiEntities.add(entity);
        }
    }


    /**
     * When an adapter exists, it is initialised for this placement, then gets a state listener
     * tied to the placement id, and only then starts the load, so that state events for the
     * placement can reach this agent. When no adapter exists, the listener is told at once with
     * code -1 and a null ad list.
     */
    final void loadTemplateNative(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placement,
                                  int template, RequestTemplateNativeListener requestTemplateNativeListener) {
        String placementId = placement.getPlacementId();
        String adSource = adUnitEntity.getAdSource();
        AbstractAdapter adAdapter = AdUnitManager.getInstance().getAvailableAdapter(adSource);
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "adapter name::::" + (adAdapter == null ? null : adAdapter.getAdapterName()) + "---source::::" + adSource);
        if (adAdapter != null) {
            adAdapter.init(placementId, mainContext, adUnitEntity, null);
            LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadTemplate====" + adAdapter.getAdapterName() + "---adSource:" + adSource);
            adAdapter.registerNativeStateListener(placementId, new TemplateNativeStateForwarder(this, placementId));
            adAdapter.loadNativeAd(adUnitEntity, adSize, placement, template, new TemplateNativeLoadCallback(this, requestTemplateNativeListener));
        } else {
            if (requestTemplateNativeListener != null)
                requestTemplateNativeListener.onRequestFinish(createEvent(-1, "native load error"), null);
        }
    }

    /**
     * These are Telnono results. The title comes from the placement source recorded for the ad id,
     * and an empty title leaves hasCommon true, so the ad is skipped.
     */
    void cacheNativeAds(List<NativeAd> list) {
        // Because each accepted ad goes into multiEntities before the next one is checked,
        // duplicate titles inside the same list are also rejected. Unlike cacheNativeAd, this
        // method does not add to finishedPlacements.
        if (list == null || list.size() == 0) {
            return;
        }
        boolean hasCommon;
        for (NativeAd nativeAd : list) {
            hasCommon = true; //默认已经添加过
            String placementId = nativeAd.getPlacementId();
            // The source returned for the ad id is dereferenced directly, so every ad in the list
            // needs a cached placement source.
            String title = AdPlacementManager.getInstance().getNativeCachedPlacementSource(nativeAd.getAdId()).getTitle();
            LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "placement::" + placementId + "----hasCommonAd:::" + hasCommonAd("Telnono", title));
            if (!TextUtils.isEmpty(title)) {
                hasCommon = hasCommonAd("Telnono", title);
            }
            if (!hasCommon) {
                if (runPlacements.contains(placementId)) {
                    runPlacements.remove(placementId);
                }
                MultiTemplateNativeEntity entity = new MultiTemplateNativeEntity();
                entity.setNativeAd(nativeAd);
                entity.setGetOrFinish(true);
                entity.setAdSource("Telnono");
                entity.setPlacementId(placementId);
                multiEntities.add(entity);
            }
        }
    }

    /**
     * Checks only the first cached entry whose network matches adSource, because the loop breaks
     * after it whether or not the titles match. Example: entries A titled "T1" and B titled "T2"
     * from one network; a new ad titled "T2" is compared only with A, so this returns false.
     */
    private boolean hasCommonAd(String adSource, String title) {
        boolean hasCommon = false;
        for (int i = 0; i < multiEntities.size(); i++) {
            MultiTemplateNativeEntity cacheEntity = multiEntities.get(i);
            NativeAd nativeAd = cacheEntity.getNativeAd();
            if (nativeAd.getNetworkSourceName().equals(adSource)) {
                AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(adSource);
                String cachedTitle = adapter.getNativeAdTitle(nativeAd);
                if (!TextUtils.isEmpty(cachedTitle) && cachedTitle.equals(title)) {
                    hasCommon = true;
                }
                break;
            }
        }
        return hasCommon;
    }

    /**
     * True as soon as any ad in the list carries the placement id.
     */
    private boolean containsPlacement(List<NativeAd> nativeAds, String placementId) {
        boolean result = false;
        for (int i = 0; i < nativeAds.size(); i++) {
            NativeAd cached = nativeAds.get(i);
            if (cached.getPlacementId().equals(placementId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Code 0 marks success; no message is set.
     */
    final NoxEvent successEvent() {
        NoxEvent event = new NoxEvent();

        event.setCode(0);
        return event;
    }

    /**
     * A null list gives null, and null elements are skipped, so the result can be shorter than the
     * input. Only the first image URL is exported.
     */
    final List<AiadNative> toExportNatives(List<NativeAd> nativeAds) {

        if (nativeAds == null)
            return null;

        List<AiadNative> result = new ArrayList<>();

        for (NativeAd nativeAd : nativeAds) {

            if (nativeAd == null)
                continue;

            AiadNative aiadNative = new AiadNative();

            aiadNative.setPlacementId(nativeAd.getPlacementId());
            aiadNative.setTitle(nativeAd.getTitle());
            aiadNative.setAdId(nativeAd.getAdId());
            ArrayList<String> imgUrls = nativeAd.getImageUrls();
            if (imgUrls != null && !imgUrls.isEmpty()) {
                aiadNative.setImageUrl(imgUrls.get(0));
            }
            aiadNative.setIconUrl(nativeAd.getIconUrl());
            aiadNative.setDesc(nativeAd.getDesc());
            // An empty rating becomes 0.0. A non-empty rating must parse as a float, for example
            // "4.5" gives 4.5f, because Float.valueOf throws NumberFormatException otherwise.
            aiadNative.setRating(TextUtils.isEmpty(nativeAd.getRating()) ? 0.0f : Float.valueOf(nativeAd.getRating()));
            aiadNative.setLinkUrl(nativeAd.getLinkUrl());
            result.add(aiadNative);
            LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "parseNativeAdToExport------placementId:::" + aiadNative.getPlacementId());
        }
        return result;
    }

    /**
     * Gives each placement that has no ad the next unused spare. The spare is rebadged as a
     * Telnono "Extra" icon ad and registered with AdPlacementManager under its new placement.
     * Example: placementIds [p1, p2, p3], nativeAds holds p2, spares [s0, s1]; p1 gets s0, p3 gets
     * s1. Once the spares run out, the remaining placements stay empty.
     */
    final void fillExtraPlacements() {
        List<NativeAd> copyNatives = new ArrayList<>();
        int spareIndex = 0;
        // Checks run against the ads present before filling, so a placement id listed twice gets a
        // spare for each listing.
        copyNatives.addAll(nativeAds);
        for (int i = 0; i < placementIds.size(); i++) {
            String placementId = placementIds.get(i);
            if (!containsPlacement(copyNatives, placementId)) {
                if (spareNativeAds.size() > spareIndex) {
                    NativeAd nativeAd = spareNativeAds.get(spareIndex);
                    nativeAd.setPlacementId(placementId);
                    nativeAd.setNetworkSourceName("Telnono");
                    nativeAd.setSourceType("Extra");
                    //默认为1
                    nativeAd.setTemplateType(NativeAd.NATIVE_TYPE_ICON);

                    AdPlacementManager.getInstance().addNativePlacementSource(placementId, nativeAd);

                    nativeAds.add(nativeAd);

                    spareIndex++;
                }
            }
        }
    }


    /**
     * Returns null when no placements were ever given. Otherwise returns one ad per placement that
     * has one, in placementIds order, leaving out placements without an ad.
     */
    private List<NativeAd> collectNativeAds() {
        if (placementIds.size() == 0)
            return null;

        List<NativeAd> result = new ArrayList<>();
        for (int i = 0; i < placementIds.size(); i++) {
            String placementId = placementIds.get(i);
            NativeAd nativeAd = findNativeAd(placementId);

            if (nativeAd != null) {
                result.add(nativeAd);
            }
        }
        return result;
    }

    /**
     * bannerLoadTimes selects the unit to try. A placement with no units reports 2007, and running
     * past the last unit reports 2008.
     */
    public void loadBannerAd() {
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadBannerAd---bannerLoadTimes:" + bannerLoadTimes);
        //正常的逻辑处理，在当前的Unit上去请求，首次直接加载，后面再继续加载的时候，需要调用此方法。
        List<AdUnitEntity> adUnitList = AdUnitManager.getInstance().getSupportAdUnit(placement.getPlacementId());
        if (adUnitList == null || adUnitList.size() == 0) {
            if (bannerListener != null) {
                bannerListener.onAdError(2007, AiadMessage.getMsg(context, 2007));
            }
            return;
        }
        if (bannerLoadTimes >= adUnitList.size()) {
            if (bannerListener != null) {
                bannerListener.onAdError(2008, AiadMessage.getMsg(context, 2008));
            }
            return;
        }
        bannerFirstLoad = false;
        AdUnitEntity adUnitEntity = adUnitList.get(bannerLoadTimes);
        String adSource = adUnitEntity.getAdSource();
        // The index is raised before the adapter is asked to load, so the next call moves on to
        // the following unit.
        bannerLoadTimes++;
        AbstractAdapter adAdapter = AdUnitManager.getInstance().getAvailableAdapter(adSource);
        // The listener is given the source and the whole unit list along with this agent.
        if (adAdapter != null) {
            adAdapter.init(placement.getPlacementId(), mainContext, adUnitEntity, null);
            LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadBannerAd---placementId:::" + placement.getPlacementId() + "---source::" + adSource + "----adAdapter:" + adAdapter.getAdapterName());
            adAdapter.loadBannerAd(adUnitEntity, adSize, placement, bannerView, new BannerAdListener(this, adSource, adUnitList));
        } else {
            LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "onAdapter empty ----bannerLoadTimes:" + bannerLoadTimes);
            // A unit without an adapter is skipped by recursing onto the next unit. Example: three
            // units, none with an adapter; the calls try indexes 0, 1 and 2, then the count
            // reaches 3, goes back to 0, the retry round goes up, and "no fill" is reported.
            if (bannerLoadTimes < adUnitList.size()) {
                loadBannerAd();
            } else if (bannerLoadTimes == (adUnitList.size())) {
                bannerLoadTimes = 0;
                bannerRetryRounds++;
                if (bannerListener != null) {
                    //网络没有填充
                    bannerListener.onAdError(-1, "no fill");
                }
            }
        }
    }

    /**
     * Runs only with caching on. If the popular-game context is missing, pendingFill is set so
     * that a finished multi-native run pads its results with spares and reports them. Otherwise
     * num games are requested through a forwarder bound to this agent.
     */
    public void loadPopularGame(int num) {
        if (!this.cacheEnabled) {
            return;
        }
        PopularGameContext context = (PopularGameContext) ContextProxy.getNoxContext("aiad_popular_game_context");
        if (context == null) {
            pendingFill = true;
            return;
        }
        context.getPopularGameList(num, new NativeRequestForwarder(this));
    }

    public void setBannerView(NoxBannerView bannerView) {
        this.bannerView = bannerView;
    }

    public void setPlacement(PlacementEntity placementEntity) {
        this.placement = placementEntity;
    }

    /**
     * 加载插屏广告，传入的是Placement
     * 通过 placementId 拿到 adUnit的集合
     *
     * @param placementEntity
     */

    public void loadInterstitial(PlacementEntity placementEntity, final OnInterstitialLoadListener interstitialListener) {
        // A null placement or a placement with no units is reported through the listener. If the
        // index has already passed the last unit, the method returns without any callback, and
        // this method never resets the index.
        if (placementEntity == null) {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialLoadFailed(-1, "placement must not be null");
            }
            return;
        }
        String placementId = placementEntity.getPlacementId();
        List<AdUnitEntity> adUnitList = AdUnitManager.getInstance().getSupportAdUnit(placementId);
        if (adUnitList == null || adUnitList.size() == 0) {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialLoadFailed(-1, "placement has not support NetWork");
            }
            return;
        }
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadInterstitial  loadTimes :" + interstitialLoadTimes + "---support size:" + adUnitList.size());
        if (interstitialLoadTimes >= adUnitList.size()) {
            return;
        }
        // The index only moves when the adapter is missing; on dispatch it stays where it is, and
        // the load listener is given the unit list and placement.
        AdUnitEntity adUnit = adUnitList.get(interstitialLoadTimes);
        String source = adUnit.getAdSource();
        //找到了相对应的适配器
        AbstractAdapter adAdapter = AdUnitManager.getInstance().getAvailableAdapter(source);
        if (adAdapter != null) {
            adAdapter.init(placementId, mainContext, adUnit, null);
            LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadInterstitial loadAd---adapter:" + adAdapter.getAdapterName() + "----placementId：" + placementId + "---sourceId:" + adUnit.getSourceId());
            adAdapter.loadInterstitialAd(adUnit, null, placementEntity, new InterstitialAdLoadListener(this, interstitialListener, adUnitList, placementEntity));
        } else {
            //循环去取下一个
            LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadInterstitial load  failed adapter null");
            // Skips to the next unit by recursion. Example: two units, and the first has no
            // adapter; the index becomes 1, the call repeats, and the second unit loads. "no
            // support adapter" is reported only when the last unit also lacks an adapter.
            interstitialLoadTimes++;
            if (adUnitList.size() > interstitialLoadTimes) {
                loadInterstitial(placementEntity, interstitialListener);
            } else if (adUnitList.size() == interstitialLoadTimes) {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialLoadFailed(-1, "no support adapter");
                }
            }
        }
    }

    /**
     * 加载激励视频的，传入的是PlacementEntity;
     *
     * @param placementEntity
     */
    public void loadRewardedVideo(PlacementEntity placementEntity, final OnRewardedVideoLoadListener videoListener) {
        // Same unit walk as loadInterstitial, with its own rewardedLoadTimes index and its own
        // silent return once every unit is used.
        if (placementEntity == null) {
            if (videoListener != null) {
                videoListener.onLoadFailed(-1, "placement must not be null");
            }
            return;
        }
        String placementId = placementEntity.getPlacementId();
        List<AdUnitEntity> adUnitList = AdUnitManager.getInstance().getSupportAdUnit(placementId);
        if (adUnitList == null || adUnitList.size() == 0) {
            if (videoListener != null) {
                videoListener.onLoadFailed(-1, "placement has not support NetWork");
            }
            return;
        }
        if (rewardedLoadTimes >= adUnitList.size()) {
            return;
        }
        AdUnitEntity adUnit = adUnitList.get(rewardedLoadTimes);
        String source = adUnit.getAdSource();
        //找到了相对应的适配器
        AbstractAdapter adAdapter = AdUnitManager.getInstance().getAvailableAdapter(source);
        if (adAdapter != null) {
            // Unlike the interstitial path, init gets a placement-availability listener for this
            // agent.
            adAdapter.init(placementId, mainContext, adUnit, new RewardedPlacementAvailableListener(this));
            adAdapter.loadRewardedVideo(adUnit, null, placementEntity, new RewardedVideoAdLoadListener(this, videoListener, adUnitList, placementEntity));
        } else {
            //循环去取下一个
            rewardedLoadTimes++;
            if (adUnitList.size() > rewardedLoadTimes) {
                loadRewardedVideo(placementEntity, videoListener);
            } else if (adUnitList.size() == rewardedLoadTimes) {
                if (videoListener != null) {
                    videoListener.onLoadFailed(-1, "no support adapter");
                }
            }
        }
    }


    /**
     * 加载全屏视频的，传入的是PlacementEntity
     *
     * @param placementEntity
     * @param videoListener
     */
    public void loadFullScreenVideo(PlacementEntity placementEntity, final OnVideoLoadListener videoListener) {
        // Same unit walk as loadInterstitial, with its own fullScreenVideoLoadTimes index.
        if (placementEntity == null) {
            if (videoListener != null) {
                videoListener.onLoadFailed(-1, "placement must not be null");
            }
            return;
        }
        String placementId = placementEntity.getPlacementId();
        List<AdUnitEntity> adUnitList = AdUnitManager.getInstance().getSupportAdUnit(placementId);
        if (adUnitList == null || adUnitList.size() == 0) {
            if (videoListener != null) {
                videoListener.onLoadFailed(-1, "placement has not support NetWork");
            }
            return;
        }
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadFullScreenVideo  loadTimes :" + fullScreenVideoLoadTimes + "---support size:" + adUnitList.size());
        if (fullScreenVideoLoadTimes >= adUnitList.size()) {
            return;
        }
        AdUnitEntity adUnit = adUnitList.get(fullScreenVideoLoadTimes);
        String source = adUnit.getAdSource();
        //找到了相对应的适配器
        AbstractAdapter adAdapter = AdUnitManager.getInstance().getAvailableAdapter(source);
        if (adAdapter != null) {
            adAdapter.init(placementId, mainContext, adUnit, new VideoPlacementAvailableListener(this));
            LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadFullScreenVideo loadAd---adapter:" + adAdapter.getAdapterName() + "----placementId：" + placementId + "---sourceId:" + adUnit.getSourceId());
            // The load call is given the placement and callback but not the unit; the unit only
            // reaches the adapter through init.
            adAdapter.loadFullScreenVideo(null, placementEntity, new FullScreenVideoLoadListener(this, videoListener, adUnitList, placementEntity));
        } else {
            //循环去取下一个
            LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadFullScreenVideo load  failed adapter null");
            fullScreenVideoLoadTimes++;
            if (adUnitList.size() > fullScreenVideoLoadTimes) {
                loadFullScreenVideo(placementEntity, videoListener);
            } else if (adUnitList.size() == fullScreenVideoLoadTimes) {
                if (videoListener != null) {
                    videoListener.onLoadFailed(-1, "no support adapter");
                }
            }
        }
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Always starts from the first unit. The callback is given the full unit list, size, placement
     * and template. A missing placement list reports 2007 with a null ad list.
     */
    public void loadNativeAd(AdSize adSize, PlacementEntity placementEntity, int template, RequestTemplateNativeListener listener) {
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadNativeAd start NormalMode");
        String placementId = placementEntity.getPlacementId();
        List<AdUnitEntity> adUnitList = AdUnitManager.getInstance().getSupportAdUnit(placementId);
        if (adUnitList == null || adUnitList.size() == 0) {
            if (listener != null) {
                listener.onRequestFinish(createEvent(2007, AiadMessage.getMsg(context, 2007)), null);
            }
            return;
        }
        AdUnitEntity adUnitEntity = adUnitList.get(0);
        loadTemplateNative(adUnitEntity, adSize, placementEntity, template, new TemplateNativeRequestCallback(this, listener, adUnitList, adSize, placementEntity, template));
    }

    public void loadMultiNativeAd(AdSize size, List<String> placements, final int template, RequestNativeListener nativeListener) {
        // Stored so that each later round and the final report use the most recent listener.
        this.nativeListener = nativeListener;
        // Placements are copied only on the first call. Later rounds pass runPlacements or
        // placements, but those arguments are ignored here once placementIds is filled.
        if (placementIds.size() == 0) {
            placementIds.addAll(placements);
            runPlacements.addAll(placements);
        }
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "start runplacements size:" + this.runPlacements.size());
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadMultiTemplateNative start runTime:" + runTime + "----runPlacements:" + this.runPlacements.size() + "---multiNative:" + this.multiEntities.size());
        List<String> telnonoRunPlacements = new ArrayList<>();
        List<String> anotherRunPlacements = new ArrayList<>();
        List<String> clearRunPlacements = new ArrayList<>();
        // Sorts each pending placement by the source of its unit at runTime. Example: runTime 1
        // and a placement with one unit; size 1 <= 1, so the placement is exhausted. A unit with
        // an empty source keeps the placement pending but puts it in neither group this round.
        for (int i = 0; i < runPlacements.size(); i++) {
            String placementId = runPlacements.get(i);
            List<AdUnitEntity> adUnitEntityList = AdUnitManager.getInstance().getSupportAdUnit(placementId);
            if (adUnitEntityList == null || adUnitEntityList.size() <= runTime) {
                LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "deal source adsource clear:" + runTime);
                clearRunPlacements.add(placementId);
                continue;
            }
            AdUnitEntity adUnitEntity = adUnitEntityList.get(runTime);
            String adSource = adUnitEntity.getAdSource();
            LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "deal source adsource1111:" + adSource + "---placementId:" + placementId);
            if (TextUtils.isEmpty(adSource)) {
                continue;
            }
            LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "deal source adsource2222:" + adSource + "---placementId:" + placementId);
            if (adSource.equals("Telnono")) {
                telnonoRunPlacements.add(placementId);
            } else {
                anotherRunPlacements.add(placementId);
            }
        }
        // Exhausted placements are removed after the scan, so the indexed loop above never sees
        // the list shrink.
        for (String s : clearRunPlacements) {
            if (runPlacements.contains(s)) {
                runPlacements.remove(s);
            }
        }
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadMultiTemplateNative deal runTime:" + runTime + "----runPlacements:" + this.runPlacements.size() + "---multiNative:" + this.multiEntities.size());
        // With nothing pending, the run ends. If ads were accepted they are collected in placement
        // order; with caching off they go straight to the listener. With caching on, the listener
        // is called only when pendingFill is set, after padding with spares.
        if (runPlacements.size() == 0) {
            if (multiEntities.size() > 0) {
                LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "return result success");
                nativeAds = collectNativeAds();
                finished = true;
                //如果不走预加载返回
                if (!cacheEnabled) {
                    if (nativeListener != null) {
                        nativeListener.onRequestFinish(successEvent(), toExportNatives(nativeAds));
                    }
                    return;
                }
                // With caching on and no pending fill, the run ends without calling the listener,
                // although finished is set.
                if (!pendingFill) {
                    return;
                }
                fillExtraPlacements();
                if (nativeListener != null) {
                    nativeListener.onRequestFinish(successEvent(), toExportNatives(nativeAds));
                }
            } else {
                LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "return result failed");
                finished = true;
                NoxEvent event = new NoxEvent();
                event.setCode(-1);
                event.setMessage("no fill");
                if (!cacheEnabled) {
                    if (nativeListener != null) {
                        nativeListener.onRequestFinish(event, null);
                    }
                    return;
                }
                if (!pendingFill) {
                    return;
                }
                fillExtraPlacements();
                if (nativeListener != null) {
                    nativeListener.onRequestFinish(successEvent(), toExportNatives(nativeAds));
                }
            }
            return;
        }
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadMultiTemplateNative deal telnonoRunPlacements:" + telnonoRunPlacements.size() + "----anotherRunPlacements:" + anotherRunPlacements.size());
        // Reached when every pending placement had an empty source this round. The next unit index
        // is tried for all of them at once.
        if (telnonoRunPlacements.size() == 0 && anotherRunPlacements.size() == 0) {      //本轮没有可加载的source，取下一个adUnit重试
            runTime++;
            loadMultiNativeAd(size, placements, template, nativeListener);
        } else {
            // Both flags start as done and are cleared only for groups that have work, so an empty
            // group never holds back the next round.
            telnonoFinished = true;
            anotherFinished = true;
            if (telnonoRunPlacements.size() > 0) {
                telnonoFinished = false;
            }
            if (anotherRunPlacements.size() > 0) {
                anotherFinished = false;
            }
            if (telnonoRunPlacements.size() > 0) {
                // The whole Telnono group goes to the native context in one call, with a callback
                // that carries the size, template and listener for later rounds.
                NativeContext noxContext = (NativeContext) ContextProxy.getNoxContext("aiad_native_context");
                if (noxContext != null) {
                    noxContext.loadNativeAd(size, telnonoRunPlacements, template,
                            new MultiNativeAdLoadCallback(this, size, template, nativeListener));
                } else {
                    // The Telnono native context is missing, so the Telnono group counts as done
                    // at once. The next round starts here only if no other adapter work is
                    // pending; otherwise the other adapters' loads below still start.
                    if (anotherFinished) {
                        runTime++;
                        loadMultiNativeAd(size, this.runPlacements, template, nativeListener);
                    }
                    telnonoFinished = true;
                }
            }
            // Reset every round, because it counts failed starts only within the current group.
            anotherRunTime = 0;
            for (int i = 0; i < anotherRunPlacements.size(); i++) {
                LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "load multi another adapter  run time :" + runTime + "----for:" + i);
                String placementId = anotherRunPlacements.get(i);
                List<AdUnitEntity> adUnitEntityList = AdUnitManager.getInstance().getSupportAdUnit(placementId);
                // A placement without a unit list counts as a failed start. When the last one
                // fails and the Telnono group is done, the next round begins.
                if (adUnitEntityList == null) {
                    anotherRunTime++;
                    if (anotherRunTime == anotherRunPlacements.size()) {
                        anotherFinished = true;
                        if (telnonoFinished == true) {
                            runTime++;
                            loadMultiNativeAd(size, this.runPlacements, template, nativeListener);
                        }
                    }
                    continue;
                }
                // Uses the same runTime index that sorted this placement into the group.
                AdUnitEntity adUnitEntity = adUnitEntityList.get(runTime);
                String adSource = adUnitEntity.getAdSource();
                AbstractAdapter adAdapter = AdUnitManager.getInstance().getAvailableAdapter(adSource);
                if (adAdapter != null) {
                    adAdapter.init(placementId, mainContext, adUnitEntity, null);
                    // The state listener is registered before the load, matching
                    // loadTemplateNative. The placement entity is looked up from
                    // AdPlacementManager by id.
                    adAdapter.registerNativeStateListener(placementId, new TemplateStateListener(this, placementId));
                    PlacementEntity placement = AdPlacementManager.getInstance().getPlacement(placementId);
                    // Each adapter callback is given the whole non-Telnono group rather than only
                    // its own placement.
                    adAdapter.loadNativeAd(adUnitEntity, size, placement, template, new MultiNativeAdapterLoadListener(this, anotherRunPlacements, size, template, nativeListener));
                } else {
                    LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "load multi adapter null----anotherRunTime:" + anotherRunTime + "----noxmbiFinish:" + telnonoFinished);
                    // Only when every placement in the group has failed to start does the group
                    // finish here; the next round then also needs the Telnono group to be done.
                    anotherRunTime++;
                    if (anotherRunTime == anotherRunPlacements.size()) {
                        anotherFinished = true;
                        if (telnonoFinished == true) {
                            runTime++;
                            loadMultiNativeAd(size, this.runPlacements, template, nativeListener);
                        }
                    }
                }
            }
        }
    }

    /**
     * 代码中设置回调;
     *
     * @param bannerListener
     */
    public void setBannerListener(AdBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setRequestBannerListener(RequestBannerListener requestBannerListener) {
        this.requestBannerListener = requestBannerListener;
    }


    /**
     * Read by loadPopularGame and at the end of each multi-native run, so it has to be set before
     * those calls to take effect.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }
}

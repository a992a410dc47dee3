/*
 * All state lives in HashMaps on one lazily created instance, with no locking. Placements come in
 * through initAdPlacementManager. saveCappingData then turns a placement's frequency into a count
 * and a period, increaseFrequency records a timestamp for each show, and isPlacementAvaiable
 * counts the timestamps still inside the period against the count. The ad maps are filled through
 * file and read by id. Availability checks go from the stored ad to the mediation adapter named by
 * its network source, so an ad must be added before it can be reported available.
 */
package com.talvirio.sdk.ads.configration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvirio.sdk.AdFetcherAgent;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.common.TimeUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.entity.PlacementEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory registry of placements, loaded ads, frequency caps and show state. Every ad is filed
 * under the key it is added with, its ad id and its placement id, so a lookup by either id finds
 * the last ad of the placement.
 */
public class AdPlacementManager {

    private static final String TAG = "AdPlacementManager";

    private static AdPlacementManager instance;

    /**
     * saveCappingData reads the frequency from here, so initAdPlacementManager must run for a
     * placement before its cap is saved, or the placement stays uncapped.
     */
    private Map<String, PlacementEntity> placements = new HashMap<>();

    /**
     * One ad may sit here under up to three keys; removing by one key, as removeTelnonoNative
     * does, leaves the entries under its other keys in place.
     */
    private Map<String, NativeAd> nativeAds = new HashMap<>();
    private Map<String, Boolean> nativeShowedStates = new HashMap<>();
    private Map<String, BannerAd> bannerAds = new HashMap<>();
    private Map<String, InterstitialAd> interstitialAds = new HashMap<>();
    private Map<String, RewardedVideoAd> rewardedVideoAds = new HashMap<>();
    private Map<String, VideoAd> videoAds = new HashMap<>();

    private Map<String, Integer> videoStates = new HashMap<>();
    private Map<String, Integer> rewardedStates = new HashMap<>();

    // capping: at most capCounts shows within capPeriods seconds
    private Map<String, Integer> capCounts = new HashMap<>();
    /**
     * Set and cleared together with capCounts; if either entry is missing, the placement counts as
     * uncapped.
     */
    private Map<String, Long> capPeriods = new HashMap<>();
    /**
     * Show times per placement in epoch milliseconds; increaseFrequency appends to them, and
     * isPlacementAvaiable filters them by period instead of removing entries.
     */
    private Map<String, List<Long>> showTimes = new HashMap<>();

    // nothing adds to this map; it is only read and cleared
    private Map<String, AdFetcherAgent> adFetcherAgents = new HashMap<>();

    public static AdPlacementManager getInstance() {
        if (instance == null)
            instance = new AdPlacementManager();
        return instance;
    }

    /**
     * Puts the ad under the given key, then its ad id, then its placement id, skipping null keys;
     * later puts replace earlier ones. Example: key "a1", ad id "a1" and placement "p1" give
     * entries "a1" and "p1". A second ad of p1 with id "a2" adds "a2" and takes over "p1", while
     * "a1" still finds the first ad.
     */
    private <T extends NoxAd> void file(Map<String, T> map, String key, T ad) {
        if (key != null) {
            map.put(key, ad);
        }
        if (ad != null && ad.getAdId() != null) {
            map.put(ad.getAdId(), ad);
        }
        if (ad != null && ad.getPlacementId() != null) {
            map.put(ad.getPlacementId(), ad);
        }
    }

    public void initAdPlacementManager(String placementId, PlacementEntity placement) {
        placements.put(placementId, placement);
    }

    public PlacementEntity getPlacement(String placementId) {
        return placements.get(placementId);
    }

    public boolean shouldUpdateConfig(String placementId) {
        return ConfigCache.getInstance().isConfigExpired(placementId);
    }

    /**
     * Reads the placement's frequency "N,h:m:s" (at most N shows per period). An empty, missing
     * or malformed value removes the cap.
     */
    public void saveCappingData(Context context, String placementId) {
        // The old cap is dropped first, so a missing placement, an empty frequency or a parse
        // error all end with no cap rather than a stale one.
        capCounts.remove(placementId);
        capPeriods.remove(placementId);
        PlacementEntity placement = getPlacement(placementId);
        if (placement == null || TextUtils.isEmpty(placement.getFrequency())) {
            return;
        }
        String frequency = placement.getFrequency();
        try {
            // Example: "3,1:0:0" splits into "3" and "1:0:0", storing count 3 and the seconds
            // TimeUtils reads from "1:0:0". Text without a comma leaves one part, so parts[1]
            // throws and is caught below; parts after the second are ignored.
            String[] parts = frequency.split(",");
            int count = Integer.parseInt(parts[0].trim());
            long period = TimeUtils.parseTimeToSeconds(parts[1].trim());
            capCounts.put(placementId, count);
            capPeriods.put(placementId, period);
        } catch (Exception e) {
            LogUtils.logErrorChunked(TAG, "saveCappingData bad frequency:" + frequency + " pid:" + placementId);
        }
    }

    public void increaseFrequency(Context context, String placementId) {
        List<Long> times = showTimes.get(placementId);
        if (times == null) {
            times = new ArrayList<>();
            showTimes.put(placementId, times);
        }
        // Each call records one show; nothing here checks it against the cap.
        times.add(System.currentTimeMillis());
    }

    /**
     * Counts the recorded shows that TimeUtils.isInPeriod places inside the period and allows
     * another show while that count is below the cap. Example: cap 3 with two shows inside the
     * period gives 2 < 3, true; after a third show it is 3 < 3, false, until one show falls
     * outside the period. A cap of 0 blocks every show.
     */
    public boolean isPlacementAvaiable(Context context, String placementId) {
        Integer count = capCounts.get(placementId);
        Long period = capPeriods.get(placementId);
        if (count == null || period == null) {
            return true;
        }
        int shows = 0;
        List<Long> times = showTimes.get(placementId);
        if (times != null) {
            for (Long time : times) {
                if (TimeUtils.isInPeriod(time, period)) {
                    shows++;
                }
            }
        }
        LogUtils.logErrorChunked(TAG, "isPlacementAvaiable pid:" + placementId + " shows:" + shows + " cap:" + count);
        return shows < count;
    }

    public void setVideoState(String placementId, int state) {
        videoStates.put(placementId, state);
    }

    public void setRewardedState(String placementId, int state) {
        rewardedStates.put(placementId, state);
    }

    public void addNativePlacementSource(String placementId, NativeAd ad) {
        file(nativeAds, placementId, ad);
    }

    public void addNativePlacementSourceByAdId(String adId, NativeAd ad) {
        file(nativeAds, adId, ad);
    }

    public NativeAd getNativeCachedPlacementSource(String adId) {
        return nativeAds.get(adId);
    }

    public NativeAd getCurrentNativePlacementSource(String adId) {
        return nativeAds.get(adId);
    }

    /**
     * Only the entry under this exact key is removed; copies of the ad under its other keys stay.
     */
    public void removeTelnonoNative(String adId) {
        nativeAds.remove(adId);
        nativeShowedStates.remove(adId);
    }

    public boolean getNativeShowedState(String adId) {
        Boolean showed = nativeShowedStates.get(adId);
        // An id never marked reads as not shown.
        return showed != null && showed;
    }

    public void changeNativeSourceShowedState(String adId, boolean showed) {
        nativeShowedStates.put(adId, showed);
    }

    /**
     * False for an unknown ad, an ad without a network source, or a source with no available
     * adapter; otherwise the adapter decides.
     */
    public boolean isNativeAdValid(String adId) {
        NativeAd ad = nativeAds.get(adId);
        AbstractAdapter adapter = getAdapter(ad);
        return adapter != null && adapter.isNativeAdValid(ad);
    }

    public void saveBannerAdByAdId(String adId, BannerAd ad) {
        file(bannerAds, adId, ad);
    }

    public BannerAd getCurrentBannerPlacementSource(String placementId) {
        return bannerAds.get(placementId);
    }

    public BannerAd getCurrentImpressionBannerAd(String adId) {
        return bannerAds.get(adId);
    }

    public void addInterstitialPlacementSourceByAdId(String adId, InterstitialAd ad) {
        file(interstitialAds, adId, ad);
    }

    public InterstitialAd getCurrentInterstitialPlacementSource(String adId) {
        return interstitialAds.get(adId);
    }

    /**
     * The adapter is found through the stored ad but is asked with the id, not the ad object; the
     * rewarded check below works the same way.
     */
    public boolean isInterstitialAdAvailable(String adId) {
        AbstractAdapter adapter = getAdapter(interstitialAds.get(adId));
        return adapter != null && adapter.isInterstitialAvailable(adId);
    }

    public void addRewardedVideoPlacementSource(String adId, RewardedVideoAd ad) {
        file(rewardedVideoAds, adId, ad);
    }

    public RewardedVideoAd getCurrentRewardVideoPlacementSource(String adIdOrPlacementId) {
        return rewardedVideoAds.get(adIdOrPlacementId);
    }

    public boolean isRewardedVideoAdAvailable(String adId) {
        AbstractAdapter adapter = getAdapter(rewardedVideoAds.get(adId));
        return adapter != null && adapter.isRewardedVideoAvailable(adId);
    }

    public void addVideoPlacementSource(String placementId, VideoAd ad) {
        file(videoAds, placementId, ad);
    }

    public VideoAd getCurrentVideoPlacementSource(String placementId) {
        return videoAds.get(placementId);
    }

    /**
     * Loads the Telnono video ad of the placement again, 5 s later on the main thread.
     */
    public void loadAdRetry(final String placementId) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Looked up when the timer fires, not when the retry is scheduled; if no rewarded
                // context is registered by then, the retry does nothing.
                RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
                if (rewardedContext != null) {
                    rewardedContext.loadAdDetail(placementId, false, true);
                }
            }
        }, 5000L);
    }

    public AdFetcherAgent getAdFetcherAgent(String placementId) {
        return adFetcherAgents.get(placementId);
    }

    public void removeAdFetcherAgent(String placementId) {
        adFetcherAgents.remove(placementId);
    }

    // The adapter named by the ad's networkSourceName; null for an unknown ad or source.
    private AbstractAdapter getAdapter(NoxAd ad) {
        if (ad == null || TextUtils.isEmpty(ad.getNetworkSourceName())) {
            return null;
        }
        return AdUnitManager.getInstance().getAvailableAdapter(ad.getNetworkSourceName());
    }
}

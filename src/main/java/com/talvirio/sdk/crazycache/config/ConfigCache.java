/*
 * Keeps per-placement ad configuration in a process-wide singleton and answers pool, concurrency,
 * retry and channel queries from it. requestConfig decides whether to fetch: it checks the
 * network, starts a GAID lookup if none is known, skips configs that are still fresh and
 * placements already loading, then hands a ConfigRequestCallback to the config request context.
 * putPlacement stores a PlacementEntity with the time of storing, which isConfigExpired reads.
 * Several getters also keep a last-good answer in their own map, so a later missing or rejected
 * config falls back to the earlier answer. Policy codes are resolved per placement and decide
 * which Telnono configs are accepted.
 */
package com.talvirio.sdk.crazycache.config;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.base.util.NetworkUtils;
import com.talvirio.sdk.common.TimeUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.entity.ConfigRequestTempEntity;
import com.talvirio.sdk.crazycache.entity.SSPMediationAdRequestPoolEntity;
import com.talvirio.sdk.crazycache.entity.SSPTelnonoMediationAdConfigEntity;
import com.talvirio.sdk.crazycache.entity.SSPThirdMediationAdConfigEntity;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.utils.DeviceInfoCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConfigCache {

    /**
     * Lazily created; getInstance is synchronized, so one instance is built.
     */
    private static ConfigCache instance;
    /**
     * Guarded by lock together with placementTimes; putPlacement writes both in one step.
     */
    private Map<String, PlacementEntity> placements = new HashMap<>();
    /**
     * Milliseconds from System.currentTimeMillis at putPlacement; isConfigExpired treats a missing
     * entry as expired and a value of 0 or less as fresh.
     */
    private Map<String, Long> placementTimes = new HashMap<>();
    /**
     * Set true by requestConfig before a fetch is issued; while true, later requestConfig calls
     * for that placement stop early.
     */
    private Map<String, Boolean> loadingFlags = new HashMap<>();
    /**
     * Static, so resolved codes are shared by every ConfigCache instance; filled by
     * resolvePolicyCode and read by getPolicyCode.
     */
    private static Map<String, String> policyCodes = new HashMap<>();
    int failureRetries = 0;

    /**
     * Written through putTempConfig and read through getTempConfig, but public, so other code can
     * also reach it directly.
     */
    public Map<String, ConfigRequestTempEntity> tempConfigs = new HashMap<>();

    /**
     * Time of the previous fetch per placement, used to compute the interval handed to
     * ConfigRequestCallback.
     */
    private Map<String, Long> lastRequestTimes = new HashMap<>();

    /**
     * Answers of getChannelName, kept for the life of the cache.
     */
    private Map<String, String> channelNames = new HashMap<>();

    /**
     * Last Telnono config that passed the policy check in getTelnonoConfig, returned when the
     * current one is missing or rejected.
     */
    private Map<String, SSPTelnonoMediationAdConfigEntity> telnonoConfigs = new HashMap<>();
    /**
     * Last non-null third-party config per placement, the fallback of getThirdConfig.
     */
    private Map<String, SSPThirdMediationAdConfigEntity> thirdConfigs = new HashMap<>();

    /**
     * Last high-pool unit list handed out by getHighPoolAdUnits, as returned by
     * getAdRequestSettings; lowPoolUnits below plays the same part for the low pool.
     */
    private Map<String, List<AdUnitEntity>> highPoolUnits = new HashMap<>();
    private Map<String, List<AdUnitEntity>> lowPoolUnits = new HashMap<>();

    /**
     * Guards placements and placementTimes.
     */
    private static final Object lock = new Object();

    public static synchronized ConfigCache getInstance() {
        if (instance == null) {
            instance = new ConfigCache();
        }
        return instance;
    }

    /**
     * Starts a new single-thread executor on each call, shut down once its task is done.
     */
    private void fetchGaid(MainContext context, Context appContext) {
        // GaidTask receives this cache and both contexts; requestConfig does not wait for it, so
        // the config fetch can go out before the advertising id is known.
        GaidTask gaidTask = new GaidTask(this, appContext, context);
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(gaidTask);
        executorService.shutdown();
    }

    /**
     * Package-private; within this class only requestConfig calls it, and always with true.
     */
    void setLoading(String placementId, boolean isLoading) {
        loadingFlags.put(placementId, isLoading);
    }

    /**
     * Returns false and reports onFailure to a non-null callback when NetworkUtils finds no
     * network; otherwise returns true without touching the callback.
     */
    private boolean checkNetworkAvailable(Context context, ConfigCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onFailure();
            }
            return false;
        }
        return true;
    }

    /**
     * True only for a non-null config with policy code "2.0.0" where at least one pool has a
     * non-empty settings list; e.g. a null high pool and a low pool with 2 units gives true, two
     * empty lists give false.
     */
    private boolean hasValidRequestPools(SSPTelnonoMediationAdConfigEntity sspTelnonoMediationAdConfigEntity) {
        if (sspTelnonoMediationAdConfigEntity == null) {
            return false;
        }

        // Only policy "2.0.0" configs count as having pools; a null code has none.
        if (!"2.0.0".equals(sspTelnonoMediationAdConfigEntity.getPolicyCode())) {
            return false;
        }

        boolean highValid = sspTelnonoMediationAdConfigEntity.getHighRequestPool() != null
                && sspTelnonoMediationAdConfigEntity.getHighRequestPool().getAdRequestSettings() != null
                && sspTelnonoMediationAdConfigEntity.getHighRequestPool().getAdRequestSettings().size() != 0;
        boolean lowValid = sspTelnonoMediationAdConfigEntity.getLowRequestPool() != null
                && sspTelnonoMediationAdConfigEntity.getLowRequestPool().getAdRequestSettings() != null
                && sspTelnonoMediationAdConfigEntity.getLowRequestPool().getAdRequestSettings().size() != 0;
        return highValid || lowValid;
    }

    /**
     * Returns the placement's current Telnono config if it fits the stored policy code, else the
     * last one that did. An empty code or "1.0.0" accepts any config, "2.0.0" needs a non-empty
     * pool per hasValidRequestPools, and any other code rejects all. An accepted config replaces
     * the entry in telnonoConfigs. Example: code "2.0.0" and a new config with both pools empty,
     * so the earlier stored config is returned, or null if there is none.
     */
    private SSPTelnonoMediationAdConfigEntity getTelnonoConfig(String placementId) {
        PlacementEntity entity = getPlacement(placementId);
        if (entity != null) {
            SSPTelnonoMediationAdConfigEntity telnonoConfig = entity.getTelnonoMediationConfig();
            if (telnonoConfig != null) {
                boolean validConfig;
                if (TextUtils.isEmpty(getPolicyCode(placementId))) { //预配置缓存为空
                    validConfig = true;
                } else if (getPolicyCode(placementId).equals("2.0.0")) {
                    validConfig = hasValidRequestPools(telnonoConfig);
                } else if (getPolicyCode(placementId).equals("1.0.0")) {
                    validConfig = true;
                } else {
                    validConfig = false;
                }
                if (validConfig) {
                    telnonoConfigs.put(placementId, telnonoConfig);
                    return telnonoConfig;
                }
            }
        }

        if (telnonoConfigs.containsKey(placementId)) {
            return telnonoConfigs.get(placementId);
        }

        return null;
    }

    /**
     * Returns the placement's third-party config when present and remembers it; otherwise the last
     * one remembered, or null.
     */
    private SSPThirdMediationAdConfigEntity getThirdConfig(String placementId) {
        PlacementEntity entity = getPlacement(placementId);
        if (entity != null) {
            SSPThirdMediationAdConfigEntity third = entity.getThirdMediationConfig();
            if (third != null) {
                thirdConfigs.put(placementId, third);
                return third;
            }
        }

        if (thirdConfigs.containsKey(placementId)) {
            return thirdConfigs.get(placementId);
        }

        return null;
    }

    /**
     * False for a placement that was never marked.
     */
    private boolean isLoading(String placementId) {
        if (loadingFlags.containsKey(placementId)) {
            return loadingFlags.get(placementId);
        }
        return false;
    }

    /**
     * Scans every unit without stopping, so when several units share adSource the last match wins;
     * e.g. units A "x", B "y", C "x" with adSource "x" give C. Null when there is no third-party
     * config, adSource is empty or nothing matches.
     */
    public AdUnitEntity getAdUnitBySource(String placementId, String adSource) {
        SSPThirdMediationAdConfigEntity third = getThirdConfig(placementId);
        AdUnitEntity adUnitEntity = null;
        if (third != null && !TextUtils.isEmpty(adSource)) {
            List<AdUnitEntity> adUnitEntities = third.getAdRequestSettings();
            if (adUnitEntities != null && adUnitEntities.size() > 0) {
                for (int i = 0; i < adUnitEntities.size(); i++) {
                    AdUnitEntity temp = adUnitEntities.get(i);
                    if (temp != null && adSource.equals(temp.getAdSource())) {
                        adUnitEntity = temp;
                    }
                }
            }
        }

        return adUnitEntity;
    }

    /**
     * Null for a null or empty id and for an unknown placement; the map is read under lock.
     */
    public PlacementEntity getPlacement(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return null;
        }
        synchronized (lock) {
            if (this.placements.containsKey(placementId)) {
                return this.placements.get(placementId);
            }
            return null;
        }
    }

    /**
     * Every failure path before step 3 reports onFailure, and a config that is still fresh reports
     * onSuccess. The early return at step 4 never calls the callback.
     */
    public void requestConfig(String placementId, ConfigCallback callback) {
        // A missing default context fails the request at once.
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        if (context == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // 1. 检查网络是否可用
        if (!checkNetworkAvailable(context.getContext(), callback)) {
            return;
        }
        // 2. 获取广告标识 (GAID)
        if (TextUtils.isEmpty(DeviceInfoCollector.advertisingId)) {
            fetchGaid(context, context.getContext());
        }

        // 3. 判断是否需要请求配置
        if (!isConfigExpired(placementId)) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        // 4. 判断是否正在请求中
        if (isLoading(placementId)) {
            return;
        }
        // Marked before the fetch is issued, so a second call arriving before the flag is cleared
        // stops at step 4.
        setLoading(placementId, true);

        // 5. 计算上次请求间隔
        long interval = 0;
        // The interval is milliseconds since this placement's previous fetch, 0 on the first; e.g.
        // a fetch at time 10000 after one at 4000 passes 6000.
        if (lastRequestTimes.containsKey(placementId)) {
            long last = lastRequestTimes.get(placementId);
            interval = (System.currentTimeMillis() - last);
        }
        // Recorded before the request goes out, so the time is kept even if the fetch later fails.
        lastRequestTimes.put(placementId, System.currentTimeMillis());

        // 6. 请求配置
        context.getConfigRequestContext().updateConfig(placementId, new ConfigRequestCallback(this, placementId, callback, interval));
    }

    public void putTempConfig(String placementId, ConfigRequestTempEntity configRequestTempEntity) {
        tempConfigs.put(placementId, configRequestTempEntity);
    }

    /**
     * Storing under lock also stamps the current time, which starts a new freshness period in
     * isConfigExpired.
     */
    public void putPlacement(String placementId, PlacementEntity placementEntity) {
        synchronized (lock) {
            this.placements.put(placementId, placementEntity);
            this.placementTimes.put(placementId, System.currentTimeMillis());
        }
    }

    public ConfigRequestTempEntity getTempConfig(String placementId) {
        if (tempConfigs.containsKey(placementId)) {
            return tempConfigs.get(placementId);
        }
        return null;
    }

    /**
     * Builds a new list on each call. With a config that passes hasValidRequestPools it copies the
     * high pool's settings and remembers them; if the config passes only through the low pool and
     * the high pool or its settings are null, the remembered list is dropped and the result is
     * empty. Otherwise it returns the remembered list, or an empty one. A non-null but empty high
     * list is remembered and returned empty.
     */
    public List<AdUnitEntity> getHighPoolAdUnits(String placementId) {
        List<AdUnitEntity> result = new ArrayList<>();

        SSPTelnonoMediationAdConfigEntity telnonoConfig = getTelnonoConfig(placementId);
        if (hasValidRequestPools(telnonoConfig)) {
            SSPMediationAdRequestPoolEntity highPool = telnonoConfig.getHighRequestPool();
            if (highPool != null) {
                List<AdUnitEntity> highUnits = highPool.getAdRequestSettings();
                if (highUnits != null) {
                    highPoolUnits.put(placementId, highUnits);
                    result.addAll(highPool.getAdRequestSettings());
                    return result;
                }
            }
            highPoolUnits.remove(placementId);
        } else {
            if (highPoolUnits.containsKey(placementId)
                    && highPoolUnits.get(placementId) != null) {
                result.addAll(highPoolUnits.get(placementId));
            }
        }

        return result;
    }

    /**
     * sourceId and totalLoopTime are set on the stored units themselves before cloning, so the
     * entities held by the config change too; null units are skipped.
     */
    public List<AdUnitEntity> getHighPoolAdUnitClones(String placementId) {
        List<AdUnitEntity> units = getHighPoolAdUnits(placementId);
        List<AdUnitEntity> copys = new ArrayList<>();
        if (units != null && units.size() > 0) {
            for (int i = 0; i < units.size(); i++) {
                AdUnitEntity adUnitEntity = units.get(i);
                if (adUnitEntity != null) {
                    adUnitEntity.setSourceId(adUnitEntity.getAdUnitId());
                    adUnitEntity.setTotalLoopTime(adUnitEntity.getLoopTime());
                    copys.add((AdUnitEntity) adUnitEntity.clone());
                }
            }
        }
        return copys;
    }

    /**
     * 0 when there is no Telnono config or no high pool.
     */
    public int getHighConcurrentNum(String placementId) {
        SSPTelnonoMediationAdConfigEntity telnonoConfig = getTelnonoConfig(placementId);
        if (telnonoConfig != null) {
            SSPMediationAdRequestPoolEntity highPool = telnonoConfig.getHighRequestPool();
            if (highPool != null) {
                return highPool.getConcurrentNum();
            }
        }
        return 0;
    }

    /**
     * Defaults to 1, not 0, when there is no Telnono config or no high pool.
     */
    public int getHighCacheSize(String placementId) {
        int highCacheSize;
        SSPTelnonoMediationAdConfigEntity telnonoConfig = getTelnonoConfig(placementId);
        if (telnonoConfig != null) {
            SSPMediationAdRequestPoolEntity highPool = telnonoConfig.getHighRequestPool();
            if (highPool != null) {
                highCacheSize = highPool.getCacheSize();
            } else {
                highCacheSize = 1;
            }
        } else {
            highCacheSize = 1;
        }
        return highCacheSize;
    }

    /**
     * Same steps as getHighPoolAdUnits, using the low pool and lowPoolUnits.
     */
    public List<AdUnitEntity> getLowPoolAdUnits(String placementId) {
        List<AdUnitEntity> result = new ArrayList<>();

        SSPTelnonoMediationAdConfigEntity telnonoConfig = getTelnonoConfig(placementId);
        if (hasValidRequestPools(telnonoConfig)) {
            SSPMediationAdRequestPoolEntity lowPool = telnonoConfig.getLowRequestPool();
            if (lowPool != null) {
                List<AdUnitEntity> lowUnits = lowPool.getAdRequestSettings();
                if (lowUnits != null) {
                    lowPoolUnits.put(placementId, lowUnits);
                    result.addAll(lowPool.getAdRequestSettings());
                    return result;
                }
            }
            lowPoolUnits.remove(placementId);
        } else {
            if (lowPoolUnits.containsKey(placementId)
                    && lowPoolUnits.get(placementId) != null) {
                result.addAll(lowPoolUnits.get(placementId));
            }
        }

        return result;
    }

    /**
     * Same steps as getHighPoolAdUnitClones, on the low pool.
     */
    public List<AdUnitEntity> getLowPoolAdUnitClones(String placementId) {
        List<AdUnitEntity> units = getLowPoolAdUnits(placementId);
        List<AdUnitEntity> copys = new ArrayList<>();
        if (units != null && units.size() > 0) {
            for (int i = 0; i < units.size(); i++) {
                AdUnitEntity adUnitEntity = units.get(i);
                if (adUnitEntity != null) {
                    adUnitEntity.setSourceId(adUnitEntity.getAdUnitId());
                    adUnitEntity.setTotalLoopTime(adUnitEntity.getLoopTime());
                    copys.add((AdUnitEntity) adUnitEntity.clone());
                }
            }
        }
        return copys;
    }

    /**
     * 0 when there is no Telnono config or no low pool.
     */
    public int getLowConcurrentNum(String placementId) {
        SSPTelnonoMediationAdConfigEntity telnonoConfig = getTelnonoConfig(placementId);
        if (telnonoConfig != null) {
            SSPMediationAdRequestPoolEntity lowPool = telnonoConfig.getLowRequestPool();
            if (lowPool != null) {
                return lowPool.getConcurrentNum();
            }
        }
        return 0;
    }

    /**
     * Defaults to 1 when there is no Telnono config or no low pool.
     */
    public int getLowCacheSize(String placementId) {
        int lowCacheSize;
        SSPTelnonoMediationAdConfigEntity telnonoConfig = getTelnonoConfig(placementId);
        if (telnonoConfig != null) {
            SSPMediationAdRequestPoolEntity lowPool = telnonoConfig.getLowRequestPool();
            if (lowPool != null) {
                lowCacheSize = lowPool.getCacheSize();
            } else {
                lowCacheSize = 1;
            }
        } else {
            lowCacheSize = 1;
        }
        return lowCacheSize;
    }

    /**
     * 0 when getTelnonoConfig finds no config.
     */
    public int getMaxConcurrent(String placementId) {
        SSPTelnonoMediationAdConfigEntity telnonoConfig = getTelnonoConfig(placementId);
        if (telnonoConfig != null) {
            return telnonoConfig.getMaxConcurrent();
        }
        return 0;
    }

    /**
     * The first answer for a placement whose config is known is cached permanently, including the
     * "Telnono" default, so later config changes are not reflected.
     */
    public String getChannelName(String placementId) {
        if (channelNames.get(placementId) != null) {
            return channelNames.get(placementId);
        }

        // An unknown placement returns "Telnono" without storing it, so a later call checks again
        // once its config is stored.
        PlacementEntity placementEntity = getPlacement(placementId);
        if (placementEntity != null) {
            SSPTelnonoMediationAdConfigEntity telnonoConfig = placementEntity.getTelnonoMediationConfig();
            SSPThirdMediationAdConfigEntity third = placementEntity.getThirdMediationConfig();
            // The first unit's source is used only for placements with a third-party config and no
            // Telnono config.
            if (telnonoConfig == null && third != null) {
                List<AdUnitEntity> adUnitEntities = third.getAdRequestSettings();
                if (adUnitEntities != null && adUnitEntities.size() > 0) {
                    AdUnitEntity adUnitEntity = adUnitEntities.get(0);
                    if (adUnitEntity != null) {
                        String source = adUnitEntity.getAdSource();
                        if (!TextUtils.isEmpty(source)) {
                            channelNames.put(placementId, source);
                            return source;
                        }
                    }
                }
            }
            channelNames.put(placementId, "Telnono");
        }
        return "Telnono";
    }

    /**
     * Unlike getHighPoolAdUnitClones, returns the stored entities themselves, so changes made to
     * them, as in updateCachePoolFlags, stay on the cached config; only sourceId is set here.
     */
    public List<AdUnitEntity> getHighPoolUnits(String placementId) {
        List<AdUnitEntity> units = getHighPoolAdUnits(placementId);
        List<AdUnitEntity> copys = new ArrayList<>();
        if (units != null && units.size() > 0) {
            for (int i = 0; i < units.size(); i++) {
                AdUnitEntity adUnitEntity = units.get(i);
                if (adUnitEntity != null) {
                    adUnitEntity.setSourceId(adUnitEntity.getAdUnitId());
                    copys.add(adUnitEntity);
                }
            }
        }
        return copys;
    }

    /**
     * Low-pool counterpart of getHighPoolUnits, also returning the stored entities.
     */
    public List<AdUnitEntity> getLowPoolUnits(String placementId) {
        List<AdUnitEntity> units = getLowPoolAdUnits(placementId);
        List<AdUnitEntity> copys = new ArrayList<>();
        if (units != null && units.size() > 0) {
            for (int i = 0; i < units.size(); i++) {
                AdUnitEntity adUnitEntity = units.get(i);
                if (adUnitEntity != null) {
                    adUnitEntity.setSourceId(adUnitEntity.getAdUnitId());
                    copys.add(adUnitEntity);
                }
            }
        }
        return copys;
    }

    public String getPolicyCode(String placementId) {
        // Empty when the code is unresolved. getTelnonoConfig treats empty as "accept any".
        String policyCode = "";
        if (policyCodes.containsKey(placementId)) {
            policyCode = policyCodes.get(placementId);
        }
        return policyCode;
    }

    /**
     * 0 when there is no Telnono config.
     */
    public int getRetryInterval(String placementId) {
        SSPTelnonoMediationAdConfigEntity telnonoConfig = getTelnonoConfig(placementId);
        if (telnonoConfig != null) {
            return telnonoConfig.getRetryInterval();
        }
        return 0;
    }

    /**
     * Falls back to 3 when there is no config or retryTime is 0 or less; e.g. retryTime 5 gives 5,
     * retryTime 0 gives 3.
     */
    public int getRetryTimes(String placementId) {
        int retryTimes = 3;
        SSPTelnonoMediationAdConfigEntity telnonoConfig = getTelnonoConfig(placementId);
        if (telnonoConfig != null && telnonoConfig.getRetryTime() > 0) {
            retryTimes = telnonoConfig.getRetryTime();
        }
        return retryTimes;
    }

    /**
     * Returns the stored code, resolving and storing one only while it is empty.
     */
    public String resolvePolicyCode(String placementId) {
        String policyCode = "";
        if (policyCodes.containsKey(placementId)) {
            policyCode = policyCodes.get(placementId);
        }
        if (TextUtils.isEmpty(policyCode)) {
            // While the code is still empty, getTelnonoConfig accepts any config.
            SSPTelnonoMediationAdConfigEntity telnonoConfig = getTelnonoConfig(placementId);
            if (telnonoConfig == null) {
                // A placement without a Telnono config is pinned to "1.0.0".
                policyCode = "1.0.0";
            } else {
                String configPolicyCode = telnonoConfig.getPolicyCode();
                if (!TextUtils.isEmpty(configPolicyCode)) {
                    policyCode = configPolicyCode;
                }
            }

            // A config whose own code is empty stores "", so the next call resolves again.
            policyCodes.put(placementId, policyCode);
        }
        return policyCode;
    }

    public boolean hasPlacement(String placementId) {
        return getPlacement(placementId) != null;
    }

    /**
     * Marks high-pool units with cache flag 1 and low-pool units with 0, setting each unit's
     * sortPosition to its index in its list and its type from getAdUnitType. Because both lists
     * hold the stored entities, the marks stay on the cached config. Indexes count skipped nulls,
     * so A, null, B gives A position 0 and B position 2.
     */
    public void updateCachePoolFlags(String placementId) {
        List<AdUnitEntity> highUnits = ConfigCache.getInstance().getHighPoolUnits(placementId);
        if (highUnits != null && highUnits.size() != 0) {
            for (int i = 0; i < highUnits.size(); i++) {
                AdUnitEntity adUnit = highUnits.get(i);
                if (adUnit != null) {
                    adUnit.setCachePoolFlag(1);
                    adUnit.setSortPosition(i);
                    adUnit.setType(adUnit.getAdUnitType());
                }
            }
        }

        List<AdUnitEntity> lowUnits = ConfigCache.getInstance().getLowPoolUnits(placementId);
        if (lowUnits != null && lowUnits.size() != 0) {
            for (int i = 0; i < lowUnits.size(); i++) {
                AdUnitEntity adUnit = lowUnits.get(i);
                if (adUnit != null) {
                    adUnit.setCachePoolFlag(0);
                    adUnit.setSortPosition(i);
                    adUnit.setType(adUnit.getAdUnitType());
                }
            }
        }
    }

    public boolean isConfigExpired(String placementId) {
        synchronized (lock) {
            if (placementTimes.containsKey(placementId)) {
                long lastTime = placementTimes.get(placementId);
                // A stored time of 0 or less counts as fresh; otherwise the config is expired once
                // TimeUtils.isInPeriod reports lastTime outside the 1800L period.
                if (lastTime > 0) {
                    return !TimeUtils.isInPeriod(lastTime, 1800L);
                }

                return false;
            }

            return true;
        }
    }
}

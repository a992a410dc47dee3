/*
 * Starts one ad-unit load for a placement through a mediation adapter and holds the request state
 * that its load listeners read back. load() records the start time, timeout, request type and
 * inputs, then branches on the placement's ad type to the native, rewarded video, banner or
 * interstitial path. The banner path branches again on the unit's type. Each path copies the
 * unit's loop, pool and concurrency settings into a per-request listener, looks up an adapter by
 * the unit's ad source, initialises it and starts the network load. If no adapter is found,
 * timeout is cleared and the callback is skipped after cancel(); the interstitial and rewarded
 * listeners do the same when they answer.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.common.TimeUtils;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.log2.DebugLog;

public class AdRequestExecutor {
    private AdUnitEntity adUnitEntity;
    private AdSize adSize;
    private MainContext mainContext;
    private PlacementEntity placementEntity;
    /**
     * Set by cancel() and read by the listeners; once true, results still arrive but no
     * AdLoadCallback method is called for them.
     */
    boolean cancelled = false;
    /**
     * Set only by load(); the listeners subtract it from the current time to report how long the
     * request took.
     */
    long requestStartTime = 0;

    /**
     * Copied from the unit config in load(). Zero or less means no timeout; the no-adapter
     * branches and the shown listeners reset it to 0.
     */
    int timeout = 0;
    /**
     * Caller-supplied in load() and 1 until then; only stored and returned by getRequestType().
     */
    private int requestType = 1;

    String placementId = null;
    /**
     * Written only through setLoading(); PolicyCacheCallback sets it to true after either outcome.
     */
    private boolean loading = false;
    private int retryCount = 0;

    private int nativeType = 0;

    /**
     * Banner path for banner placements whose unit type is not 2; the load listener receives the
     * unit settings copied below.
     */
    private void loadBanner(MainContext current, AdUnitEntity cfg, AdSize size,
                            PlacementEntity placement, int nativeType, AdLoadCallback cb) {
        String source = cfg.getAdSource();
        String pid = placement.getPlacementId();
        String unitId = cfg.getAdUnitId();
        String appId = cfg.getNetworkAppId();
        int total = cfg.getTotalLoopTime();
        int loop = cfg.getLoopTime();
        int poolFlag = cfg.getCachePoolFlag();
        int concurrent = cfg.getConcurrentNum();
        // A null adapter takes the else branch, which fails the request without any network call.
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(source);
        if (adapter != null) {
            DebugLog.log("[AdRequestExecutor]work for pid:" + pid + ",banner load start");
            // Unlike the other paths, init receives the placementId field set by load() rather
            // than the local pid; the two match when this path is reached through load().
            adapter.init(placementId, current, cfg, null);
            adapter.loadBannerAd(cfg, size, placement, null, new BannerAdLoadListener(this, cfg, size, placement, pid, unitId, appId, total, loop, poolFlag, concurrent, cb));
        } else {
            // Clearing timeout before the cancel check keeps isTimedOut() false even for a
            // cancelled request.
            timeout = 0;
            if (cancelled) return;
            if (cb != null) {
                cb.onCacheFailed();
            }
        }
    }

    /**
     * Only raises the flag; an adapter load that has already started keeps running, and the shown
     * listeners drop its result before pooling or calling back.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Splits banner placements by unit type: type 2 goes to the native template loader, and any
     * other type goes to the plain banner loader.
     */
    public void dispatchLoad(MainContext current, AdUnitEntity cfg, AdSize size, PlacementEntity placement, int nativeType, AdLoadCallback cb) {
        if (cfg == null || placement == null) {
            if (cb != null) {
                cb.onCacheFailed();
            }
            return;
        }
        if (cfg.getType() == 2) {
            loadBannerNative(current, cfg, size, placement, nativeType, cb);
        } else {
            loadBanner(current, cfg, size, placement, nativeType, cb);
        }
    }

    public void load(int type, MainContext current, AdUnitEntity cfg, AdSize size,
                     PlacementEntity placement, int nativeType, AdLoadCallback cb) {
        // A null config or placement fails before any field is written, so the previous request's
        // state stays in place.
        if (cfg == null || placement == null) {
            if (cb != null) {
                cb.onCacheFailed();
            }
            return;
        }
        // Each call overwrites these fields, so an executor tracks only its latest request.
        requestStartTime = System.currentTimeMillis();
        timeout = cfg.getTimeout();
        requestType = type;
        placementId = placement.getPlacementId();
        mainContext = current;
        adUnitEntity = cfg;
        adSize = size;
        this.nativeType = nativeType;
        placementEntity = placement;
        // Example: ad type 4 with unit type 2 ends in loadBannerNative. Any ad type other than 2,
        // 3, 4 or 5 starts no load and calls no callback, although the state above has already
        // been replaced.
        switch (placement.getAdType()) {
            case 2:
                loadNative(current, cfg, size, placement, nativeType, cb);
                break;
            case 3:
                loadRewardedVideo(current, cfg, size, placement, nativeType, cb);
                break;
            case 4:
                dispatchLoad(current, cfg, size, placement, nativeType, cb);
                break;
            case 5:
                loadInterstitial(current, cfg, size, placement, nativeType, cb);
                break;
        }
    }

    public void setLoading(boolean state) {
        this.loading = state;
    }

    public AdUnitEntity getAdUnitEntity() {
        return adUnitEntity;
    }

    /**
     * Can be called directly, but only load() sets requestStartTime and timeout. A direct call
     * therefore reports a duration counted from whatever start time is stored, which is 0 before
     * any load().
     */
    public void loadInterstitial(MainContext current, AdUnitEntity cfg, AdSize size,
                                 PlacementEntity placement, int nativeType, AdLoadCallback cb) {
        if (cfg == null || placement == null) {
            if (cb != null) {
                cb.onCacheFailed();
            }
            return;
        }
        String pid = placement.getPlacementId();
        String source = cfg.getAdSource();
        String unitId = cfg.getAdUnitId();
        String appId = cfg.getNetworkAppId();
        int total = cfg.getTotalLoopTime();
        int loop = cfg.getLoopTime();
        int poolFlag = cfg.getCachePoolFlag();
        int concurrent = cfg.getConcurrentNum();
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(source);
        if (adapter != null) {
            DebugLog.log("[AdRequestExecutor]work for pid:" + pid + ",interstitial load start");
            adapter.init(pid, current, cfg, null);
            LogUtils.logErrorChunked("[AdRequestExecutor]", "loadInterstitial loadAd"
                                +"---adapter:" + adapter.getAdapterName() +"----placementId："
                            +pid+"---sourceId:"+cfg.getSourceId() );
            // The size argument is null here, while the banner and native paths pass it; the size
            // still reaches the listener, which uses it for pooling.
            adapter.loadInterstitialAd(cfg, null, placement,
                    new InterstitialLoadCallback(this, cfg, size, placement, nativeType,
                            pid, cb, unitId, appId, total, loop, poolFlag, concurrent));
        } else {
            timeout = 0;
            if (cancelled) return;
            if (cb != null) {
                cb.onCacheFailed();
            }
        }
    }

    public long getRequestStartTime() {
        return requestStartTime;
    }

    /**
     * Native template load for banner placements. The template listener is registered before
     * loadNativeAd, so a state change raised during the load already has a receiver.
     */
    public void loadBannerNative(MainContext current, AdUnitEntity cfg, AdSize size,
                                 PlacementEntity placement, int nativeType, AdLoadCallback cb) {
        LogUtils.logErrorChunked("[AdRequestExecutor]", "start " + "native cache load");
        if (cfg == null || placement == null) {
            if (cb != null) {
                cb.onCacheFailed();
            }
            return;
        }
        String pid = placement.getPlacementId();
        String source = cfg.getAdSource();
        String unitId = cfg.getAdUnitId();
        String appId = cfg.getNetworkAppId();
        int total = cfg.getTotalLoopTime();
        int loop = cfg.getLoopTime();
        int poolFlag = cfg.getCachePoolFlag();
        int concurrent = cfg.getConcurrentNum();
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(source);
        LogUtils.logErrorChunked("[AdRequestExecutor]", "adapter name::::"
                +(adapter==null?null:adapter.getAdapterName())+"---source::::"+source);
        if (adapter != null) {
            DebugLog.log("[AdRequestExecutor]work for pid:" + pid + ",banner native load start");
            adapter.init(pid, current, cfg, null);
            LogUtils.logErrorChunked("[AdRequestExecutor]", "loadTemplate===="
                    + adapter.getAdapterName() + "---adSource:" + source);
            adapter.registerNativeStateListener(pid, new BannerTemplateListener(this, pid));
            adapter.loadNativeAd(cfg, size, placement, nativeType,
                    new NativeLoadListener(this, cfg, size, placement, pid, unitId, appId,
                            total, loop, poolFlag, concurrent, cb));
        } else {
            LogUtils.logErrorChunked("[AdRequestExecutor]", "adapter null get for position : "
                    + cfg.getSortPosition());
            timeout = 0;
            if (cancelled) return;
            if (cb != null) {
                cb.onCacheFailed();
            }
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Native path for placement ad type 2; apart from the listener classes, it follows the same
     * steps as loadBannerNative.
     */
    public void loadNative(MainContext current, AdUnitEntity cfg, AdSize size,
                           PlacementEntity placement, int nativeType, AdLoadCallback cb) {
        LogUtils.logErrorChunked("[AdRequestExecutor]", "start " + "native cache load");
        if (cfg == null || placement == null) {
            if (cb != null) {
                cb.onCacheFailed();
            }
            return;
        }
        String pid = placement.getPlacementId();
        String source = cfg.getAdSource();
        String unitId = cfg.getAdUnitId();
        String appId = cfg.getNetworkAppId();
        int total = cfg.getTotalLoopTime();
        int loop = cfg.getLoopTime();
        int poolFlag = cfg.getCachePoolFlag();
        int concurrent = cfg.getConcurrentNum();
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(source);
        LogUtils.logErrorChunked("[AdRequestExecutor]", "adapter name::::"
                +(adapter==null?null:adapter.getAdapterName())+"---source::::"+source);

        if (adapter != null) {
            DebugLog.log("[AdRequestExecutor]work for pid:" + pid + ",native load start");
            adapter.init(pid, current, cfg, null);
            LogUtils.logErrorChunked("[AdRequestExecutor]", "loadTemplate===="
                    + adapter.getAdapterName() + "---adSource:" + source);
            // Same order as the banner native path. This path uses NativePlacementLoadListener, which
            // also receives nativeType.
            adapter.registerNativeStateListener(pid, new NativeTemplateListener(this, pid));
            adapter.loadNativeAd(cfg, size, placement, nativeType,
                    new NativePlacementLoadListener(this, cfg, size, placement, nativeType,
                            pid, unitId, appId, total, loop, poolFlag, concurrent, cb));
        } else {
            LogUtils.logErrorChunked("[AdRequestExecutor]", "adapter null get for position : "
                    + cfg.getSortPosition());
            timeout = 0;
            if (cancelled) return;
            if (cb != null) {
                cb.onCacheFailed();
            }
        }
    }

    public int getRequestType() {
        return requestType;
    }

    /**
     * Rewarded path for ad type 3. This is the only path that passes a listener to adapter.init: a
     * VideoAvailabilityListener, which logs availability reports.
     */
    public void loadRewardedVideo(MainContext current, AdUnitEntity cfg, AdSize size,
                                  PlacementEntity placement, int nativeType, AdLoadCallback cb) {
        if (cfg == null || placement == null) {
            if (cb != null) {
                cb.onCacheFailed();
            }
            return;
        }
        String pid = placement.getPlacementId();
        String source = cfg.getAdSource();
        String unitId = cfg.getAdUnitId();
        String appId = cfg.getNetworkAppId();
        int total = cfg.getTotalLoopTime();
        int loop = cfg.getLoopTime();
        int poolFlag = cfg.getCachePoolFlag();
        int concurrent = cfg.getConcurrentNum();
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(source);
        if (adapter != null) {
            DebugLog.log("[AdRequestExecutor]work for pid:" + pid + ",reward load start");
            adapter.init(pid, current, cfg, new VideoAvailabilityListener(this));
            adapter.loadRewardedVideo(cfg, null, placement,
                    new RewardedVideoLoadCallback(this, cfg, size, placement, nativeType, pid,
                            unitId, appId, total, loop, poolFlag, concurrent, cb));
        } else {
            timeout = 0;
            if (cancelled) return;
            if (cb != null) {
                cb.onCacheFailed();
            }
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Returns false when no timeout was configured or after an answer cleared it. Otherwise it
     * returns true once TimeUtils.isInPeriod says requestStartTime plus timeout is no longer
     * current; for example, a config timeout of 0 never times out.
     */
    public boolean isTimedOut() {
        if (timeout <= 0) return false;
        return !TimeUtils.isInPeriod(requestStartTime, timeout);
    }
}

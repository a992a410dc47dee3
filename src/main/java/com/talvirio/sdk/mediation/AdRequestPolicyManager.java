/*
 * Decides how many ad units to load at once for a placement in each of two cache pools, the high
 * (primary) pool and the low (backup) pool, and starts those loads through two
 * AdRequestPolicyExecutor instances. requestAd creates the executors and calls dispatchPolicy.
 * dispatchPolicy reads limits from ConfigCache and current pool counts from AdPoolManager, splits
 * the concurrency, fills the per-placement AdRequestTempEntity, and then calls requestHighPriority
 * or requestLowPriority. Each of those runs its guards, marks its pool as executing, records start
 * times and hands off to a prefetch method, which attaches a callback and loads one ad unit per
 * slot. A timeout scan posted on the main looper cancels timed-out executors and passes them to
 * the registered RequestTimeoutListeners. requestAdOfType depends on requestAd having run first,
 * because it does not create the executors.
 */
package com.talvirio.sdk.mediation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.crazycache.entity.AdRequestTempEntity;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.log2.DebugLog;
import com.talvirio.sdk.other.FirebaseLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ad request control strategy manager
 */
public class AdRequestPolicyManager {

    /**
     * Receives the placement's request entity and the executor that scanTimeouts has just
     * cancelled and removed because it timed out.
     */
    public interface RequestTimeoutListener {
        public void onTimeout(AdRequestTempEntity requestTempEntity, AdRequestExecutor executor);
    }

    /**
     * Created on the first getInstance call and shared after that.
     */
    private static AdRequestPolicyManager instance;

    /**
     * Comes from ContextProxy as a MainContext and is handed to both executors when requestAd
     * creates them.
     */
    private MainContext context = null;

    /**
     * Both stay null until requestAd first runs; the high executor gets pool flag 1 and the low
     * one pool flag 0. Their per-placement status flags mean "pool is executing".
     */
    private AdRequestPolicyExecutor highPriorityExecutor;
    private AdRequestPolicyExecutor lowPriorityExecutor;

    //Number of high priority concurrent requests per placementId
    private Map<String, Integer> highConcurrency = new HashMap<>();

    //Number of low priority concurrent requests per placementId
    private Map<String, Integer> lowConcurrency = new HashMap<>();

    //High concurrency request time
    Map<String, Long> highStartTimes = new HashMap<>();

    //Low concurrency request time
    Map<String, Long> lowStartTimes = new HashMap<>();

    /**
     * Per-placement request state. getRequestEntity returns a new, unstored entity for an unknown
     * pid, so every change must be saved back with putRequestEntity.
     */
    private Map<String, AdRequestTempEntity> requestEntities = new HashMap<>();

    //Current ad request actuator saved in the request process
    Map<String, AdRequestExecutor> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Returned by reference from getNetworkSourceMap, so any change made through it is seen by
     * every caller.
     */
    private Map<String, List<String>> networkSourceMap = new HashMap<>();
    /**
     * Bound to the main looper, so the timeout scan task runs on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable timeoutScanTask = new TimeoutScanTask(this);
    /**
     * Set by the first scheduleTimeoutScanOnce and never cleared here, so that method posts the
     * scan at most once for this manager.
     */
    private boolean scanScheduled = false;
    private List<RequestTimeoutListener> listeners = new ArrayList<>();

    /**
     * Static, and used only to serialize the lazy creation of the two executors in requestAd.
     */
    private static final Object lock = new Object();

    public AdRequestPolicyManager() {
        context = (MainContext) ContextProxy.getDefaultContext();
    }

    private void requestHighPriority(final int requestType, final AdSize size, final PlacementEntity placement, int needCachedSize, final int maxCachedSize, int highConcurrentNum, final List<AdUnitEntity> highAdUnits, final int nativeType) {
        // With no high-pool ad units it reports an empty pid with count -1 and returns before any
        // executor state is touched.
        if (highAdUnits.size() == 0) {
            FirebaseLog.getInstance().trackSDKRequest("", 0, 1, -1);
            return;
        }

        final String pid = placement.getPlacementId();

        // Returns when dispatchPolicy found nothing to fill or gave this pool no concurrency; the
        // trailing argument 1 tags the report as high pool.
        if ((needCachedSize == 0) || (highConcurrentNum == 0)) {
            FirebaseLog.getInstance().trackSDKRequest(pid, 0, 1, AdPoolManager.getInstance().getPrimaryCount(pid));
            return;
        }
        // Skips while a retry wait is pending for this placement.
        if (RetryTracker.getInstance().isHighRetryWaiting(pid)) {
            DebugLog.log("[AdRequestPolicyManager]work for pid:" + pid + ",high priority wait for retry,cancel");
            FirebaseLog.getInstance().trackSDKRequest(pid, 0, 1, AdPoolManager.getInstance().getPrimaryCount(pid));
            return;
        }
        if (isHighPriorityExecuting(pid)) {
            DebugLog.log("[AdRequestPolicyManager]work for pid:" + pid + ",high priority executing,cancel");
            FirebaseLog.getInstance().trackSDKRequest(pid, 0, 1, AdPoolManager.getInstance().getPrimaryCount(pid));
            return;
        }

        // Marks the pool as executing before any load, so a later dispatch for pid is turned away
        // by the check above. prefetchHighPriority clears the flag again if the pool turns out to
        // be full.
        highPriorityExecutor.setStatusFlag(pid, true);

        // Stores the uncapped concurrency; dispatchPolicy reads it as hadHighConcurrencyNum to
        // reduce the other pool.
        highConcurrency.put(pid, highConcurrentNum);

        // getRequestEntity may hand back a fresh object, so the entity is put back to keep the
        // unit list.
        AdRequestTempEntity tempEntity = getRequestEntity(pid);
        tempEntity.setHighPoolAdNetworks(highAdUnits);
        putRequestEntity(pid, tempEntity);

        if (requestType == 0 && !RetryTracker.getInstance().isHighRetryWaiting(pid)) {
            highStartTimes.put(pid, (long) -1);
            RetryTracker.getInstance().clearHighRetry(pid);
        }

        // Start time is -1 when there is no retry time, otherwise it is moved back by the retry
        // time. For example, a retry time of 3000 at now = 10000 stores 7000.
        long highRetryTime = RetryTracker.getInstance().getHighRetryTime(pid);
        if (highRetryTime <= 0) {
            highStartTimes.put(pid, (long) -1);
        } else {
            highStartTimes.put(pid, System.currentTimeMillis() - highRetryTime);
        }

        // Caps slots at the number of ad units; for example, 3 concurrent with 2 units gives 2.
        int highRealConcurrent = highConcurrentNum;
        if (highConcurrentNum > highAdUnits.size()) {
            highRealConcurrent = highAdUnits.size();
        }

        highPriorityExecutor.resetPlacement(pid, highRealConcurrent);
        prefetchHighPriority(requestType, size, placement, needCachedSize, maxCachedSize, highRealConcurrent, highAdUnits, nativeType);
    }

    /**
     * Low-pool counterpart of prefetchHighPriority. It receives concurrency already capped by
     * requestLowPriority.
     */
    private void prefetchLowPriority(final int requestType, final AdSize size, PlacementEntity placement, final int concurrentNum, final int maxCachedSize, final List<AdUnitEntity> lowAdUnits, final int nativeType) {
        final String pid = placement.getPlacementId();
        // If the backup count already reaches the low cache size, it clears the executing flag set
        // by requestLowPriority and reports the skip with 0.
        int curCachedSize = AdPoolManager.getInstance().getBackupCount(pid);
        int lowCacheSize = ConfigCache.getInstance().getLowCacheSize(pid);
        if (curCachedSize >= lowCacheSize) {
            DebugLog.log("[AdRequestPolicyManager]work for pid:" + pid + ",low cached size enough,hope cache size :" + ConfigCache.getInstance().getHighCacheSize(pid) + ",has cached size:" + AdPoolManager.getInstance().getPrimaryCount(pid));

            lowPriorityExecutor.setStatusFlag(pid, false);
            FirebaseLog.getInstance().trackSDKRequest(pid, 0, 0, AdPoolManager.getInstance().getBackupCount(pid));
            return;
        }

        // The second argument is 1 only here, where loads actually start; the third is 0 for the
        // low pool.
        FirebaseLog.getInstance().trackSDKRequest(pid, 1, 0, AdPoolManager.getInstance().getBackupCount(pid));

        final long startTime = System.currentTimeMillis();

        // Replaces the executor's listener on every dispatch with a callback carrying this
        // dispatch's type, pid, start time, size and native type.
        lowPriorityExecutor.setListener(new LowPoolRequestCallback(this, requestType, pid, startTime, size, nativeType));

        // Starts one load per slot index from 0 to concurrentNum - 1; each call gets the full unit
        // list and the slot count.
        for (int index = 0; index < concurrentNum; index++) {
            lowPriorityExecutor.loadAdUnit(index, size, placement, lowAdUnits, nativeType, concurrentNum, maxCachedSize);
        }
    }

    /**
     * Calls listeners in the order they were added and skips null entries.
     */
    private void notifyListeners(AdRequestTempEntity tempEntity, AdRequestExecutor executor) {
        if (null != listeners && listeners.size() > 0) {
            for (int index = 0, count = listeners.size(); index < count; index++) {
                RequestTimeoutListener listener = listeners.get(index);
                if (null != listener) {
                    listener.onTimeout(tempEntity, executor);
                }
            }
        }
    }

    private void putRequestEntity(String pid, AdRequestTempEntity entity) {
        requestEntities.put(pid, entity);
    }

    /**
     * Walks the given pending map and leaves entries that are not timed out in place. A timed-out
     * executor is cancelled, removed and reported to the listeners.
     */
    void scanTimeouts(Map<String, AdRequestExecutor> pendingList) {
        if (null == pendingList || pendingList.size() == 0) {
            return;
        }

        // Removal goes through the key iterator so the map can change during the walk.
        Iterator<String> keyIterator = pendingList.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            AdRequestExecutor requestExecutor = pendingList.get(key);
            if (null == requestExecutor) {
                DebugLog.log("[AdRequestPolicyManager]timeout scan --- null");
                continue;
            }

            // An executor that reports isLoading is dropped from the map without being cancelled
            // or reported.
            if (requestExecutor.isLoading()) {
                keyIterator.remove();
                continue;
            }

            if (!requestExecutor.isTimedOut()) {
                DebugLog.log("[AdRequestPolicyManager]timeout scan --- no timeout");
                continue;
            }

            requestExecutor.cancel();
            String pid = requestExecutor.getPlacementId();
            keyIterator.remove();
            // If nothing is stored for the pid, the listeners get a new blank entity.
            AdRequestTempEntity tempEntity = getRequestEntity(pid);
            notifyListeners(tempEntity, requestExecutor);
        }
    }


    /**
     * Later calls return the same object.
     */
    public static AdRequestPolicyManager getInstance() {
        if (null == instance) {
            instance = new AdRequestPolicyManager();
        }

        return instance;
    }

    /**
     * poolChoice selects the pools (2 both, 1 high, 0 low). It splits the placement's max
     * concurrency between the pools, then lowers the split by what the other pool is already
     * running.
     */
    private void dispatchPolicy(final int requestType, int poolChoice, final AdSize size, String pid, final int nativeType) {

        // Every step below reads pid's settings fresh from ConfigCache, so config changes take
        // effect on the next dispatch.
        DebugLog.log("[AdRequestPolicyManager]work for pid:" + pid + ",dispatch ad request policy");
        ConfigCache.getInstance().updateCachePoolFlags(pid);

        PlacementEntity placement = ConfigCache.getInstance().getPlacement(pid);
        // Stamps pid onto the placement, because the request and prefetch methods read the id from
        // the placement, not from pid.
        if (placement != null) {
            placement.setPlacementId(pid);
        }

        int concurrentNum = ConfigCache.getInstance().getMaxConcurrent(pid);
        int highConcurrentNum = ConfigCache.getInstance().getHighConcurrentNum(pid);
        int maxHighCacheSize = ConfigCache.getInstance().getHighCacheSize(pid);

        // Copying into new lists turns a null from ConfigCache into an empty list, which the
        // request methods check for.
        List<AdUnitEntity> highAdUnitEntities = ConfigCache.getInstance().getHighPoolAdUnitClones(pid);
        List<AdUnitEntity> highAdUnits = new ArrayList<>();
        if (highAdUnitEntities != null && highAdUnitEntities.size() > 0) {
            highAdUnits.addAll(highAdUnitEntities);
        }
        int lowConcurrentNum = ConfigCache.getInstance().getLowConcurrentNum(pid);
        int maxLowCacheSize = ConfigCache.getInstance().getLowCacheSize(pid);

        List<AdUnitEntity> lowAdUnitEntities = ConfigCache.getInstance().getLowPoolAdUnitClones(pid);
        List<AdUnitEntity> lowAdUnits = new ArrayList<>();
        if (lowAdUnitEntities != null && lowAdUnitEntities.size() > 0) {
            lowAdUnits.addAll(lowAdUnitEntities);
        }
        int curHighCachedSize = AdPoolManager.getInstance().getPrimaryCount(pid);
        int curLowCachedSize = AdPoolManager.getInstance().getBackupCount(pid);

        // Need = max - current when 0 <= current <= max; for example, max 5 with 2 cached gives 3.
        // A max of 0 gives 0. A current count above max or below 0 keeps the default of 1.
        int highNeedCachedSize = 1;

        if ((maxHighCacheSize != 0) && (curHighCachedSize >= 0) && (curHighCachedSize <= maxHighCacheSize)) {
            highNeedCachedSize = maxHighCacheSize - curHighCachedSize;
        } else if (maxHighCacheSize == 0) {
            highNeedCachedSize = 0;
        }

        int lowNeedCachedSize = 1;

        if ((maxLowCacheSize != 0) && (curLowCachedSize >= 0) && (curLowCachedSize <= maxLowCacheSize)) {
            lowNeedCachedSize = maxLowCacheSize - curLowCachedSize;
        } else if (maxLowCacheSize == 0) {
            lowNeedCachedSize = 0;
        }

        // Concurrency stored by the last requestHigh/LowPriority for pid, or 0 if that pool never
        // started here.
        int hadHighConcurrencyNum = 0;

        if (highConcurrency.containsKey(pid)) {
            hadHighConcurrencyNum = highConcurrency.get(pid);
        }

        int hadLowConcurrencyNum = 0;
        if (lowConcurrency.containsKey(pid)) {
            hadLowConcurrencyNum = lowConcurrency.get(pid);
        }

        // Split the placement's concurrency limit between the high and low pools
        if ((highConcurrentNum == 0) || (lowConcurrentNum == 0)) {
            // With only one pool configured, that pool is capped at the placement limit. With
            // neither pool configured, both stay 0.
            if ((highConcurrentNum == 0) && (lowConcurrentNum != 0)) {
                if (lowConcurrentNum >= concurrentNum) {
                    lowConcurrentNum = concurrentNum;
                }

                highConcurrentNum = 0;
            } else if ((lowConcurrentNum == 0) && (highConcurrentNum != 0)) {
                if (highConcurrentNum >= concurrentNum) {
                    highConcurrentNum = concurrentNum;
                }
            } else {
                highConcurrentNum = 0;
                lowConcurrentNum = 0;
            }
        } else {
            // When both pools fit within the limit, only a pool that is already full is zeroed.
            // Otherwise, with both pools short, the high pool takes at most concurrentNum - 1 and
            // the low pool the rest, e.g. a limit of 3 gives high 2 and low 1.
            if (concurrentNum >= highConcurrentNum + lowConcurrentNum) {
                if (curHighCachedSize >= maxHighCacheSize) {
                    highConcurrentNum = 0;
                }

                if (curLowCachedSize >= maxLowCacheSize) {
                    lowConcurrentNum = 0;
                }
            } else {
                // Over the limit: if both pools are full, neither loads; if only one is full, it
                // gets 0 and the other is capped at the limit.
                if (curHighCachedSize >= maxHighCacheSize) {
                    if (curLowCachedSize >= maxLowCacheSize) {
                        highConcurrentNum = 0;
                        lowConcurrentNum = 0;
                    } else {
                        highConcurrentNum = 0;
                        if (lowConcurrentNum > concurrentNum) {
                            lowConcurrentNum = concurrentNum;
                        }
                    }
                } else {
                    if (curLowCachedSize >= maxLowCacheSize) {
                        lowConcurrentNum = 0;
                        if (highConcurrentNum > concurrentNum) {
                            highConcurrentNum = concurrentNum;
                        }
                    } else {
                        if (highConcurrentNum >= (concurrentNum - 1)) {
                            // A limit of 0 makes concurrentNum - 1 negative, so both pools get 0.
                            if (concurrentNum - 1 >= 0) {
                                highConcurrentNum = concurrentNum - 1;
                                lowConcurrentNum = 1;
                            } else {
                                highConcurrentNum = 0;
                                lowConcurrentNum = 0;
                            }
                        } else {
                            // Example: limit 5, high 2, low 4 keeps high at 2 and lowers low to 3.
                            lowConcurrentNum = concurrentNum - highConcurrentNum;
                        }
                    }
                }
            }
        }

        // For a fresh request, it trims the new pool's share by what the running pool already
        // uses. For example, limit 4 with high running 3 and low computed 2 gives low 1; if high
        // ran 5, low would be -1 and is clamped to 0.
        if (requestType == 0) {
            if (isHighPriorityExecuting(pid) && !isLowPriorityExecuting(pid)) {
                if (hadHighConcurrencyNum + lowConcurrentNum >= concurrentNum) {
                    lowConcurrentNum = concurrentNum - hadHighConcurrencyNum;
                    if (lowConcurrentNum < 0) {
                        lowConcurrentNum = 0;
                    }
                }
            } else if (!isHighPriorityExecuting(pid) && isLowPriorityExecuting(pid)) {
                if (hadLowConcurrencyNum + highConcurrentNum >= concurrentNum) {
                    highConcurrentNum = concurrentNum - hadLowConcurrencyNum;
                    if (highConcurrentNum < 0) {
                        highConcurrentNum = 0;
                    }
                }
            }
        }

        ConfigCache.getInstance().requestConfig(pid, null);

        // Saves size, native type, placement and pid before the pool requests add their unit lists
        // to the same entity; scanTimeouts passes this entity to listeners.
        AdRequestTempEntity tempEntity = getRequestEntity(pid);
        tempEntity.setAdSize(size);
        tempEntity.setNativeType(nativeType);
        tempEntity.setPlacement(placement);
        tempEntity.setPlacementId(pid);
        putRequestEntity(pid, tempEntity);

        DebugLog.log("[AdRequestPolicyManager]work for pid:" + pid + ",ready to load,highConcurrent:" + highConcurrentNum + "highNeedCacheSize:" + highNeedCachedSize + ",highCachedSize:" + curHighCachedSize + ",lowConcurrent:" + lowConcurrentNum + ",lowNeedCacheSize:" + lowNeedCachedSize + ",lowCachedSize:" + curLowCachedSize);

        // Because of scanScheduled, this posts only on the first dispatch.
        scheduleTimeoutScanOnce();

        // 2: both pools, 1: high pool only, 0: low pool only
        if (1 == poolChoice) {
            requestHighPriority(requestType, size, placement, highNeedCachedSize, maxHighCacheSize, highConcurrentNum, highAdUnits, nativeType);
        } else if (0 == poolChoice) {
            requestLowPriority(requestType, size, placement, lowNeedCachedSize, maxLowCacheSize, lowConcurrentNum, lowAdUnits, nativeType);
        } else if (2 == poolChoice) {
            // High runs before low, and each applies its own guards, so one pool can load while
            // the other is skipped. Any other poolChoice value loads nothing after the setup
            // above.
            requestHighPriority(requestType, size, placement, highNeedCachedSize, maxHighCacheSize, highConcurrentNum, highAdUnits, nativeType);
            requestLowPriority(requestType, size, placement, lowNeedCachedSize, maxLowCacheSize, lowConcurrentNum, lowAdUnits, nativeType);
        }
    }

    public void addListener(RequestTimeoutListener listener) {
        listeners.add(listener);
    }

    /**
     * needCachedSize is not read here; the fullness check compares the live primary count with the
     * configured high cache size.
     */
    private void prefetchHighPriority(final int requestType, final AdSize size, PlacementEntity placement, int needCachedSize, final int maxCached, final int concurrentNum, final List<AdUnitEntity> highAdUnits, final int nativeType) {
        final String pid = placement.getPlacementId();
        final int curCachedSize = AdPoolManager.getInstance().getPrimaryCount(pid);
        final int highCacheSize = ConfigCache.getInstance().getHighCacheSize(pid);
        // A full pool clears the executing flag that requestHighPriority set and reports the skip
        // with 0.
        if (curCachedSize >= highCacheSize) {
            DebugLog.log("[AdRequestPolicyManager]work for pid:" + pid + ",high cached size enough,hope cache size :" + ConfigCache.getInstance().getHighCacheSize(pid) + ",has cached size:" + AdPoolManager.getInstance().getPrimaryCount(pid));

            highPriorityExecutor.setStatusFlag(pid, false);
            FirebaseLog.getInstance().trackSDKRequest(pid, 0, 1, AdPoolManager.getInstance().getPrimaryCount(pid));
            return;
        }

        // The second argument is 1 only when loads start; the third, 1, tags the high pool.
        FirebaseLog.getInstance().trackSDKRequest(pid, 1, 1, AdPoolManager.getInstance().getPrimaryCount(pid));

        final long startTime = System.currentTimeMillis();

        // One listener per executor, replaced on each dispatch.
        highPriorityExecutor.setListener(new HighPoolRequestCallback(this, requestType, pid, startTime, size, nativeType));

        // One load per slot; each call gets the slot index, the whole unit list, the slot count
        // and the max cache size.
        for (int index = 0; index < concurrentNum; index++) {
            highPriorityExecutor.loadAdUnit(index, size, placement, highAdUnits, nativeType, concurrentNum, maxCached);
        }
    }

    /**
     * Reads the executor's per-placement flag; it throws if requestAd has not yet created the
     * executor.
     */
    private boolean isHighPriorityExecuting(String pid) {
        return highPriorityExecutor.getStatusFlag(pid);
    }

    private void requestLowPriority(final int requestType, final AdSize size, final PlacementEntity placement, int needCachedSize, final int maxCachedSize, int concurrentNum, final List<AdUnitEntity> lowAdUnits, final int nativeType) {
        // Same reporting as the high path, with 0 marking the low pool.
        if (lowAdUnits.size() == 0) {
            FirebaseLog.getInstance().trackSDKRequest("", 0, 0, -1);
            return;
        }

        String pid = placement.getPlacementId();
        // Returns when nothing is needed or this pool got no concurrency.
        if ((needCachedSize == 0) || (concurrentNum == 0)) {
            FirebaseLog.getInstance().trackSDKRequest(pid, 0, 0, AdPoolManager.getInstance().getBackupCount(pid));
            return;
        }

        if (RetryTracker.getInstance().isLowRetryWaiting(pid)) {
            DebugLog.log("[AdRequestPolicyManager]work for pid:" + pid + "low priority wait for retry,cancel");
            FirebaseLog.getInstance().trackSDKRequest(pid, 0, 0, AdPoolManager.getInstance().getBackupCount(pid));
            return;
        }

        if (isLowPriorityExecuting(pid)) {
            DebugLog.log("[AdRequestPolicyManager]work for pid:" + pid + "low priority executing,cancel");
            FirebaseLog.getInstance().trackSDKRequest(pid, 0, 0, AdPoolManager.getInstance().getBackupCount(pid));
            return;
        }

        // Marked as executing before loading; prefetchLowPriority clears the flag if the backup
        // pool is already full.
        lowPriorityExecutor.setStatusFlag(pid, true);

        // Read back by dispatchPolicy as hadLowConcurrencyNum.
        lowConcurrency.put(pid, concurrentNum);

        AdRequestTempEntity tempEntity = getRequestEntity(pid);
        tempEntity.setLowPoolAdNetworks(lowAdUnits);
        putRequestEntity(pid, tempEntity);

        if ((requestType == 0) && !RetryTracker.getInstance().isLowRetryWaiting(pid)) {
            lowStartTimes.put(pid, (long) -1);
            RetryTracker.getInstance().clearLowRetry(pid);
        }

        // Uses the same start-time rule as the high pool: -1 without a retry time, else now minus
        // the retry time.
        long lowRetryTime = RetryTracker.getInstance().getLowRetryTime(pid);
        if (lowRetryTime <= 0) {
            lowStartTimes.put(pid, (long) -1);
        } else {
            lowStartTimes.put(pid, System.currentTimeMillis() - lowRetryTime);
        }

        // Caps slots at the number of low units; the capped value is also what prefetchLowPriority
        // loops over.
        int lowRealConcurrent = concurrentNum;
        if (concurrentNum > lowAdUnits.size()) {
            lowRealConcurrent = lowAdUnits.size();
        }

        lowPriorityExecutor.resetPlacement(pid, lowRealConcurrent);
        prefetchLowPriority(requestType, size, placement, lowRealConcurrent, maxCachedSize, lowAdUnits, nativeType);
    }

    private boolean isLowPriorityExecuting(String pid) {
        return lowPriorityExecutor.getStatusFlag(pid);
    }

    /**
     * Posts the scan again 2 seconds later without checking scanScheduled; each call queues one
     * more run of the task.
     */
    final void rescheduleTimeoutScan() {
        if (mainHandler != null) {
            mainHandler.postDelayed(timeoutScanTask, 2000L);
        }
    }

    /**
     * Only the first call posts; later scans must come from rescheduleTimeoutScan.
     */
    private void scheduleTimeoutScanOnce() {
        if (scanScheduled) {
            return;
        }

        if (mainHandler != null) {
            scanScheduled = true;
            mainHandler.postDelayed(timeoutScanTask, 2000L);
        }
    }

    /**
     * An unknown pid gets a new entity that is not stored, so callers must save it with
     * putRequestEntity.
     */
    public AdRequestTempEntity getRequestEntity(String pid) {
        if (requestEntities.containsKey(pid)) {
            return requestEntities.get(pid);
        }

        return new AdRequestTempEntity();
    }

    /**
     * Returns the live concurrent map, not a copy.
     */
    public Map<String, AdRequestExecutor> getPendingRequests() {
        return pendingRequests;
    }

    /**
     * Does not create the executors, so requestAd must have run on this manager before this call.
     */
    public void requestAdOfType(int requestType, int poolChoice, AdSize size, String pid, int nativeType) {
        if (TextUtils.isEmpty(pid)) {
            return;
        }

        dispatchPolicy(requestType, poolChoice, size, pid, nativeType);
    }

    public void requestAd(AdSize size, String pid, int nativeType) {
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        // The lock makes concurrent first calls create one pair of executors; the dispatch itself
        // runs outside it.
        synchronized (lock) {
            if (null == highPriorityExecutor) {
                highPriorityExecutor = new AdRequestPolicyExecutor(context, this);
                highPriorityExecutor.setPoolFlag(1);
            }

            if (null == lowPriorityExecutor) {
                lowPriorityExecutor = new AdRequestPolicyExecutor(context, this);
                lowPriorityExecutor.setPoolFlag(0);
            }
        }
        // Always a fresh request (type 0) for both pools (2).
        dispatchPolicy(0, 2, size, pid, nativeType);
    }

    public Map<String, List<String>> getNetworkSourceMap() {
        return networkSourceMap;
    }
}

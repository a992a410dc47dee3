/*
 * Walks a placement's ordered list of ad units one position at a time, requesting each unit
 * through an AdRequestExecutor until the pass is over, then deciding whether to report failure or
 * run again. loadAdUnit drives this, recursing through nextPosition past units that are in flight,
 * out of loop time or already filled. Otherwise it launches one request, whose outcome arrives
 * through PolicyCacheCallback, or through onTimeout, which resumes the walk. Per-pid state lives
 * in maps keyed by placement id. resetPlacement must seed a pid first, because loadAdUnit and
 * nextPosition unbox currentPositions.get(pid). The in-flight source list belongs to the manager's
 * network source map.
 */
package com.talvirio.sdk.mediation;

import android.util.Log;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.crazycache.entity.AdRequestTempEntity;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.log2.DebugLog;
import com.talvirio.sdk.other.FirebaseLog;
import com.talvirio.sdk.utils.DeviceInfoCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdRequestPolicyExecutor implements AdRequestPolicyManager.RequestTimeoutListener {

    private MainContext context = null;

    /**
     * Furthest position walked per pid. loadAdUnit raises it, and nextPosition wraps it back to 0.
     */
    private Map<String, Integer> currentPositions = new HashMap<>();
    /**
     * Per pid, how many units were found with no loop time left in the current pass. It restarts
     * at 0 whenever position 0 is loaded.
     */
    private Map<String, Integer> loopIndexes = new HashMap<>();
    /**
     * Per pid, how many matching entries hasCommonSource has found. It is added to the loop index
     * when testing whether the pass is over.
     */
    Map<String, Integer> commonSourceCounts = new HashMap<>();
    RequestCallback listener;
    /**
     * A value of 1 selects the primary (high) pool and 0 the backup (low) pool. The default -1
     * matches neither, so pool checks, reload checks and retry scheduling are skipped.
     */
    int poolFlag = -1;
    /**
     * Seeded by resetPlacement and lowered by one each time a pass over the list ends.
     */
    Map<String, Integer> pendingRequestCounts = new HashMap<>();

    private final Object stateLock = new Object();
    /**
     * Set to false by loadAdUnit when a pass ends. getStatusFlag reads a missing pid as false.
     */
    private volatile Map<String, Boolean> statusFlags = new HashMap<>();

    /**
     * Raised per launched request and lowered per handled timeout. A reload at the end of a pass
     * is considered only when this is absent or 0.
     */
    Map<String, Integer> activeRequestCounts = new HashMap<>();
    /**
     * Static, so hasCommonSource is serialized across every executor instance, not only this one.
     */
    private static final Object listLock = new Object();

    /**
     * Per pid fill count. It is raised from outside through incrementCachedCount and cleared by
     * resetPlacement or before a retry pass.
     */
    private Map<String, Integer> cachedCounts = new HashMap<>();

    private AdRequestPolicyManager waterfallManager;

    /**
     * Returns the stored position plus one. When the stored position is the last index, it stores
     * 0 and returns 0 instead. It never stores the advanced value; loadAdUnit does that. With 3
     * units, stored 1 gives 2 and stored 2 gives 0. Throws NullPointerException for a pid never
     * passed to resetPlacement.
     */
    int nextPosition(String pid, List<AdUnitEntity> list) {
        Log.e("AdRequestPolicyExecutor", "object : " + this);
        int position = 0;
        synchronized (stateLock) {
            int currentPosition = currentPositions.get(pid);
            int totalCount = list.size();
            if (currentPosition < totalCount - 1) {
                position = currentPosition + 1;
            } else {
                currentPositions.put(pid, 0);
            }

            return position;
        }
    }

    private Map<String, List<String>> getAdUnitRecords() {
        return waterfallManager.getNetworkSourceMap();
    }

    /**
     * True when adUnitId is already in the pid's in-flight source list. Each matching entry also
     * adds one to the common count, on every call that finds it.
     */
    private boolean hasCommonSource(String pid, String adUnitId) {
        synchronized (listLock) {
            boolean hasCommonSource = false;
            if (getAdUnitRecords().containsKey(pid)) {
                List<String> list = getAdUnitRecords().get(pid);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        String sourceId = list.get(i);
                        if (sourceId != null && sourceId.equals(adUnitId)) {
                            hasCommonSource = true;
                            //Add number of source
                            incrementCommonCount(pid);
                        }

                    }
                }
            }

            return hasCommonSource;
        }
    }

    private int getCommonCount(String pid) {
        int cachedSize = 0;
        if (commonSourceCounts.containsKey(pid)) {
            cachedSize = commonSourceCounts.get(pid);
        }
        return cachedSize;
    }

    /**
     * Removes every occurrence of the id from the pid's list in place through the iterator. The
     * manager's map therefore sees the change. A timeout calls this so the source can be requested
     * again.
     */
    final void removeAdUnitRecord(String pid, String adUnitId) {
        if (getAdUnitRecords().containsKey(pid)) {
            List<String> list = getAdUnitRecords().get(pid);
            if (list != null && list.size() > 0) {
                Iterator<String> iterator = list.iterator();
                while (iterator.hasNext()) {
                    String sourceId = iterator.next();
                    if (sourceId != null && sourceId.equals(adUnitId)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private int getCachedCount(String pid) {
        int cachedSize = 0;
        if (cachedCounts.containsKey(pid)) {
            cachedSize = cachedCounts.get(pid);
        }
        return cachedSize;
    }

    final void incrementCachedCount(String pid) {
        int oldCount = getCachedCount(pid);
        int newCount = oldCount + 1;
        cachedCounts.put(pid, newCount);
    }

    private void resetCachedCount(String pid) {
        cachedCounts.put(pid, 0);
    }

    private void incrementCommonCount(String pid) {
        int oldCount = 0;
        if (commonSourceCounts.containsKey(pid)) {
            oldCount = commonSourceCounts.get(pid);
        }
        int newCount = oldCount + 1;
        commonSourceCounts.put(pid, newCount);
    }

    /**
     * Registers as a timeout listener on the manager, so onTimeout is called for every executor
     * sharing that manager.
     */
    public AdRequestPolicyExecutor(MainContext context, AdRequestPolicyManager manager) {
        Log.e("AdRequestPolicyExecutor", "new object:" + this);
        this.context = context;
        this.waterfallManager = manager;
        this.waterfallManager.addListener(this);
    }

    public void setPoolFlag(int flag) {
        poolFlag = flag;
    }

    /**
     * Tries the unit at position and, when it can't be requested, advances by recursion. Checks
     * run in order. A position past the end returns silently. A unit whose source is in flight is
     * skipped. A unit with no loop time left counts toward ending the pass. A unit whose pool slot
     * is filled is zeroed and skipped. Otherwise one request is launched. Each call starts at most
     * one request.
     */
    public void loadAdUnit(final int position, final AdSize size, final PlacementEntity placement, final List<AdUnitEntity> list, final int nativeType, final int concurrentNum, final int maxCachedSize) {


        String pid = placement.getPlacementId();

        // Keeps the furthest position reached so nextPosition continues from it. A lower position,
        // as after a wrap, leaves it unchanged.
        int currentPosition = currentPositions.get(pid);
        if (currentPosition < position) {
            currentPositions.put(pid, position);
        }

        if (position >= list.size()) {
            return;
        }
        AdUnitEntity adUnitEntity = list.get(position);

        // A new bid request id is set for every position tried, including positions that end up
        // skipped.
        placement.setBidRequestId(DeviceInfoCollector.generateBidRequestId());
        // Loading position 0 begins a fresh pass, so the exhausted-unit count restarts.
        if (position == 0) {
            loopIndexes.put(pid, 0);
        }

        String adUnitId = adUnitEntity.getAdUnitId();
        adUnitEntity.setConcurrentNum(concurrentNum);

        //has common network
        if (hasCommonSource(pid, adUnitId)) {
            int loopSum = 0;
            int commonSum = 0;
            if (loopIndexes.containsKey(pid)) {
                loopSum = loopIndexes.get(pid);
            }
            commonSum = getCommonCount(pid);

            DebugLog.log("AdRequestPolicyExecutorwork for pid:" + pid + ",load priority ad has common source --- loopSum:" + loopSum + ",commonSum:" + commonSum);
            // The pass ends when exhausted units plus common matches cover the list. With 4 units,
            // loopSum 1 and commonSum 3 end it. Ending here clears the common count and gives the
            // pid a new empty source list, without the reload decision made further down.
            if (loopSum + commonSum >= list.size()) {

                //clear candidate
                commonSourceCounts.put(pid, 0);
                List<String> shouldReportList = new ArrayList<>();
                getAdUnitRecords().put(pid, shouldReportList);

                if (pendingRequestCounts.containsKey(pid)) {
                    int oldPendingCount = pendingRequestCounts.get(pid);
                    pendingRequestCounts.put(pid, oldPendingCount - 1);
                }
                return;
            }
            int nextPosition = nextPosition(pid, list);

            DebugLog.log("AdRequestPolicyExecutorwork for pid:" + pid + ",load priority ad,common source id requesting,next load,position:" + nextPosition);
            loadAdUnit(nextPosition, size, placement, list, nativeType, concurrentNum, maxCachedSize);
            return;
        }

        // loopTime is how many more times this unit may be requested. It is lowered just before
        // each launch and forced to 0 when the unit's slot is filled.
        int localLoopTime = adUnitEntity.getLoopTime();
        if (localLoopTime == 0) {

            // The index advances only if the pid already has an entry. A missing entry is stored
            // as 0, not 1.
            int loopSum = 0;
            if (loopIndexes.containsKey(pid)) {
                loopSum = loopIndexes.get(pid);
                loopSum = loopSum + 1;
            }
            loopIndexes.put(pid, loopSum);
            int commonSum = getCommonCount(pid);
            // With 3 units and no common matches, the third exhausted unit raises loopSum to 3 and
            // ends the pass.
            if (loopSum + commonSum >= list.size()) {

                setStatusFlag(pid, false);
                DebugLog.log("AdRequestPolicyExecutorwork for pid:" + pid + ",load finish,cachedSize:" + getCachedCount(pid));
                // The reload decision runs only when exhausted units alone equal the list size. A
                // pass ended partly by common matches goes straight to the cleanup.
                if (loopSum == list.size()) {
                    boolean reloadAd = false;
                    // A reload is wanted only while the matching pool holds fewer ads than
                    // configured. Primary count is compared with the high cache size, and backup
                    // count with the low cache size.
                    if (poolFlag == 1) {
                        int primaryPoolSize = AdPoolManager.getInstance().getPrimaryCount(pid);
                        int highCacheSize = ConfigCache.getInstance().getHighCacheSize(pid);
                        if (primaryPoolSize < highCacheSize) {
                            reloadAd = true;
                        }
                    } else if (poolFlag == 0) {
                        int otherPoolSize = AdPoolManager.getInstance().getBackupCount(pid);
                        int lowCacheSize = ConfigCache.getInstance().getLowCacheSize(pid);
                        if (otherPoolSize < lowCacheSize) {
                            reloadAd = true;
                        }
                    }
                    // No follow-up action is taken while other requests for this pid are still in
                    // flight, or when the pool already meets its configured size. An absent count
                    // means no request was made.
                    if ((activeRequestCounts.containsKey(pid) && activeRequestCounts.get(pid) != 0) || !reloadAd) {
                        //discard
                    } else {
                        activeRequestCounts.put(pid, 0);
                        // If nothing was cached during the pass, the listener gets onFailed and a
                        // delayed retry is scheduled for the pool. Otherwise the fill count
                        // restarts and onRetry asks for another pass at once.
                        if (getCachedCount(pid) == 0) {
                            if (listener != null) {
                                listener.onFailed();
                            }
                            DebugLog.log("AdRequestPolicyExecutorwork for pid:" + pid + ",load priority ad,networks exec finish,ad cached not enough,wait for retry");
                            if (poolFlag == 1) {
                                RetryTracker.getInstance().scheduleHighRetry(waterfallManager.getRequestEntity(pid));
                            } else if (poolFlag == 0) {
                                RetryTracker.getInstance().scheduleLowRetry(waterfallManager.getRequestEntity(pid));
                            }
                        } else {
                            DebugLog.log("AdRequestPolicyExecutorwork for pid:" + pid + ",load priority ad,networks exec finish,ad cached not enough,request again");
                            resetCachedCount(pid);
                            if (listener != null) {
                                listener.onRetry();
                            }
                        }
                    }
                }

                //clear candidate
                commonSourceCounts.put(pid, 0);
                // A new list replaces the pid's entry rather than clearing the old one, so any
                // other holder of the old list keeps its contents.
                List<String> shouldReportList = new ArrayList<>();
                getAdUnitRecords().put(pid, shouldReportList);

                // Each finished pass takes one from the count set by resetPlacement. A pid with no
                // entry is left unchanged.
                if (pendingRequestCounts.containsKey(pid)) {
                    int oldPendingCount = pendingRequestCounts.get(pid);
                    pendingRequestCounts.put(pid, oldPendingCount - 1);
                }
                return;
            }

            int nextPosition = nextPosition(pid, list);

            DebugLog.log("AdRequestPolicyExecutorwork for pid:" + pid + ",load priority ad,judge loop,next load,position:" + nextPosition + ",loop time:" + localLoopTime + ",sourceId:" + adUnitId);
            loadAdUnit(nextPosition, size, placement, list, nativeType, concurrentNum, maxCachedSize);
            return;
        }

        // The pool checked follows poolFlag. With -1 neither pool is checked, and the unit counts
        // as unfilled.
        boolean hasFilled = false;
        if (poolFlag == 1) {
            hasFilled = AdPoolManager.getInstance().hasCachedAd(pid, position);
        } else if (poolFlag == 0) {
            hasFilled = AdPoolManager.getInstance().hasBackupAd(pid, position);
        }
        if (hasFilled) {
            // Zeroing loopTime makes later positions treat this unit as exhausted instead of
            // requesting it.
            adUnitEntity.setLoopTime(0);
            int nextPosition = nextPosition(pid, list);
            DebugLog.log("AdRequestPolicyExecutorwork for pid:" + pid + ",load priority ad,has filled,next load,position:" + nextPosition + "---fillPosition:" + position);
            loadAdUnit(nextPosition, size, placement, list, nativeType, concurrentNum, maxCachedSize);
            return;
        }

        //record adunit
        List<String> shouldReportList = new ArrayList<>();
        // The id is appended only when the pid already has a non-empty list that lacks it. An
        // absent or empty list is left as it is.
        if (getAdUnitRecords().containsKey(pid)) {
            shouldReportList = getAdUnitRecords().get(pid);
        }
        if (shouldReportList != null && shouldReportList.size() > 0) {
            boolean hasRecord = false;
            for (int i = 0; i < shouldReportList.size(); i++) {
                String sourceId = shouldReportList.get(i);
                if (adUnitId.equals(sourceId)) {
                    hasRecord = true;
                }
            }
            if (!hasRecord) {
                shouldReportList.add(adUnitId);
                getAdUnitRecords().put(pid, shouldReportList);
            }
        }

        // One use of the unit's loop budget is spent before the request starts.
        adUnitEntity.setLoopTime(localLoopTime - 1);
        AdRequestExecutor requestExecutor = new AdRequestExecutor();
        // The executor goes into the manager's pending map under pid, position and pool flag
        // joined as text. For example, pid "p" at position 2 in pool 1 gives "p21".
        String key = pid + position + poolFlag;
        waterfallManager.getPendingRequests().put(key, requestExecutor);

        int execCount = 0;
        if (activeRequestCounts.containsKey(pid)) {
            execCount = activeRequestCounts.get(pid);
        }
        execCount = execCount + 1;
        activeRequestCounts.put(pid, execCount);
        DebugLog.log("AdRequestPolicyExecutorwork for pid:" + pid + ",load priority ad,position:" + position + ",loop time:" + localLoopTime);

        // The callback gets this executor and every argument of the walk, so the result can be
        // handled against the same per-pid state.
        requestExecutor.load(poolFlag, context, adUnitEntity, size, placement, nativeType, new PolicyCacheCallback(this, pid, adUnitEntity, adUnitId, requestExecutor, list, size, placement, nativeType, concurrentNum, maxCachedSize));
    }

    @Override
    public void onTimeout(AdRequestTempEntity entity, AdRequestExecutor requestExecutor) {
        if (entity != null) {

            String pid = entity.getPlacementId();
            AdSize size = entity.getAdSize();
            PlacementEntity placement = entity.getPlacement();
            int nativeType = entity.getNativeType();
            final int recordFlag = requestExecutor.getRequestType();
            if (poolFlag != recordFlag) {
                return;
            }
            Log.e("AdRequestPolicyExecutor", "timeout,ObjectFlag:" + poolFlag + ",recordFlag:" + recordFlag + ",object:" + this);
            DebugLog.log("AdRequestPolicyExecutorwork for pid:" + pid + ",timeout scan  timeout ---requestFlag:" + recordFlag);

            String adUnitId = requestExecutor.getAdUnitEntity().getAdUnitId();
            String networkAppId = requestExecutor.getAdUnitEntity().getNetworkAppId();
            int loopTime = requestExecutor.getAdUnitEntity().getTotalLoopTime();
            int localLoopTime = requestExecutor.getAdUnitEntity().getLoopTime();
            int networkConcurrentNum = requestExecutor.getAdUnitEntity().getConcurrentNum();
            int cachePoolFlag = requestExecutor.getAdUnitEntity().getCachePoolFlag();
            long startTime = requestExecutor.getRequestStartTime();
            long elapsedTime = System.currentTimeMillis() - startTime;
            FirebaseLog.getInstance().trackSDKWaterfallRequest(pid, adUnitId, networkAppId, 0, "timeout", loopTime, localLoopTime, cachePoolFlag, networkConcurrentNum, elapsedTime);

            List<AdUnitEntity> shouldExecAdNetworks;
            int position;
            if (1 == recordFlag) {
                shouldExecAdNetworks = entity.getHighPoolAdNetworks();
                //remove record adunit
                removeAdUnitRecord(pid, requestExecutor.getAdUnitEntity().getAdUnitId());
                int execCount = 0;
                if (activeRequestCounts.containsKey(pid)) {
                    execCount = activeRequestCounts.get(pid);
                }
                execCount = execCount - 1;
                activeRequestCounts.put(pid, execCount);
                position = nextPosition(pid, shouldExecAdNetworks);
                DebugLog.log("AdRequestPolicyExecutorwork for pid:" + pid + ",load priority ad time out failed,next load,position:" + position);

                // The unit's concurrent count goes in as concurrentNum and the retry count as maxCachedSize.
                loadAdUnit(position, size, placement, shouldExecAdNetworks, nativeType, requestExecutor.getAdUnitEntity().getConcurrentNum(), requestExecutor.getRetryCount());
            } else if (recordFlag == 0) {
                shouldExecAdNetworks = entity.getLowPoolAdNetworks();
                //remove record adunit
                removeAdUnitRecord(pid, requestExecutor.getAdUnitEntity().getAdUnitId());
                int execCount = 0;
                if (activeRequestCounts.containsKey(pid)) {
                    execCount = activeRequestCounts.get(pid);
                }
                execCount = execCount - 1;
                activeRequestCounts.put(pid, execCount);
                position = nextPosition(pid, shouldExecAdNetworks);
                DebugLog.log("AdRequestPolicyExecutorwork for pid:" + pid + ",load priority ad time out failed,next load,position:" + position);

                loadAdUnit(position, size, placement, shouldExecAdNetworks, nativeType, requestExecutor.getAdUnitEntity().getConcurrentNum(), requestExecutor.getRetryCount());
            }

        }
    }

    public void setListener(RequestCallback listener) {
        this.listener = listener;
    }

    /**
     * The second argument is stored as the pending count for the pid.
     */
    public void resetPlacement(String pid, int pendingCount) {
        Log.e("AdRequestPolicyExecutor", "reset params object:" + this);
        currentPositions.put(pid, 0);
        cachedCounts.put(pid, 0);
        pendingRequestCounts.put(pid, pendingCount);
    }

    public void setStatusFlag(String pid,boolean status){
        statusFlags.put(pid,status);
    }

    /**
     * A pid never set reads as false.
     */
    public boolean getStatusFlag(String pid){
        boolean rst = false;
        if(statusFlags.containsKey(pid)){
            rst = statusFlags.get(pid);
        }
        return rst;
    }

    /**
     * Called at the end of a pass when the pool still needs ads. onFailed is used when nothing was
     * cached, onRetry when something was.
     */
    public interface RequestCallback {
        void onFailed();

        void onRetry();
    }
}

/*
 * Caches ads for a placement in batches. startCache refreshes the config when needed. executeGet
 * then splits the placement's supported ad units into groups of about cacheSize, and loadNextGroup
 * starts every unit of the current group at once through the subclass's loadAd. Each unit reports
 * through its own GroupLoadCallback, and all of them share loadedCount and groupIndex on this
 * instance. When a whole group has reported and the cache is not full, the next group starts.
 * After the last group the counters reset and retryLoad may post a RetryTask on the main thread,
 * with growing delays.
 */
package com.talvirio.sdk.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.utils.DeviceInfoCollector;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class CacheExecutor {
    static String TAG = "CacheExecutor";

    /**
     * The batch size read from AdCacheManager for the placement in executeGet. buildAdGroups uses
     * it, so it must be set before the groups are built.
     */
    private int cacheSize = 0;
    /**
     * Shared by all GroupLoadCallbacks of the current group.
     */
    int loadedCount = 0;
    /**
     * Index into adUnitGroups of the group now loading. GroupLoadCallback advances it, and
     * loadNextGroup sets it back to 0 after the last group.
     */
    int groupIndex = 0;
    /**
     * Only incremented here. retryLoad stops scheduling once it reaches 30.
     */
    private int retryCount = 0;
    /**
     * Bound to the main looper, so each delayed RetryTask runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Ordered batches built by buildAdGroups. All units of one inner list are requested together,
     * and the lists are taken in order.
     */
    protected LinkedList<List<AdUnitEntity>> adUnitGroups = new LinkedList<>();

    protected MainContext mainContext;
    protected Context context;

    public CacheExecutor(MainContext mainContext) {
        this.mainContext = mainContext;
        this.context = mainContext != null ? mainContext.getContext() : null;
    }

    /**
     * Example with five supported units, valid positions {0,1,2,4} and cacheSize 2. At i=1 the
     * index test 2%2==0 closes [u0,u1]. u2 is then added, i=3 is skipped as invalid, and at i=4
     * both 5%2==0 and the last-index test close [u2,u4]. The result is [[u0,u1],[u2,u4]].
     */
    private void buildAdGroups(String pid) {
        adUnitGroups.clear();
        List<AdUnitEntity> adUnitEntityList = AdUnitManager.getInstance().getSupportAdUnit(pid);
        if (adUnitEntityList == null || adUnitEntityList.size() == 0) {
            return;
        }
        int totalSize = adUnitEntityList.size();
        List<Integer> validPositions = AdCacheManager.getInstance().getValidPositions(pid);
        List<AdUnitEntity> tmpList = new ArrayList<>();
        for (int i = 0; i < totalSize; i++) {
            AdUnitEntity adUnitEntity = adUnitEntityList.get(i);
            // Valid positions are indexes into the supported list, so getValidPositions must
            // return a non-null list for this pid.
            if (validPositions.contains(i)) {//By determining whether it can be loaded
                if (adUnitEntity != null) {
                    // The index is stored on the unit and later passed to cacheAd as the ad's
                    // position.
                    adUnitEntity.setSortPosition(i);
                }
                tmpList.add(adUnitEntity);
                // This test must stay ahead of the (i + 1) % cacheSize test below, which would
                // throw ArithmeticException when cacheSize is 0.
                if (cacheSize == 0) {
                    break;//no cache size
                }
                // Closes a group at every cacheSize-th index and at the final index. The boundary
                // uses the raw index i, not the number of units gathered.
                if ((totalSize < cacheSize && i == totalSize - 1) || (i + 1) % cacheSize == 0/*batch*/ || i == totalSize - 1) {
                    List<AdUnitEntity> groupList = new ArrayList<>();
                    groupList.addAll(tmpList);
                    adUnitGroups.add(groupList);
                    tmpList.clear();
                }
            } else {
                // When the last unit is not valid, the leftover units still form a final group,
                // unless there are none.
                if (i == totalSize - 1 && !tmpList.isEmpty()) {
                    List<AdUnitEntity> groupList = new ArrayList<>();
                    groupList.addAll(tmpList);
                    adUnitGroups.add(groupList);
                    tmpList.clear();
                }
            }

        }
    }

    /**
     * Delays worked through the code: retries 1 to 3 wait 5 s, retries 4 and 5 wait 10 s, and from
     * 6 on the wait is 10 s times the count. So the 6th waits 60 s and the 30th waits 300 s.
     */
    private void retryLoad(final AdSize size, final PlacementEntity entity, final int nativeType) {
        LogUtils.logErrorChunked(TAG, "doRetry  retry start");
        if (retryCount >= 30) {
            return;//avoid retry
        }
        String pid = entity.getPlacementId();
        LogUtils.logErrorChunked(TAG, "doRetry  retry time : " + retryCount + "---pid:" + pid);
        // Retries only when no ads are cached for this placement.
        if (AdCacheManager.getInstance().getCachedCount(pid) == 0) {
            retryCount++;
            int time = 10 * 1000;
            if (retryCount <= 3) {//Before three times, the retry interval is quite short
                time = 5 * 1000;//5s
            } else if (retryCount > 5) {//After five times, the interval is long
                time = time * retryCount;
            }
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.postDelayed(new RetryTask(this, size, entity, nativeType), time);
        }
    }

    /**
     * Resets this placement's state in AdCacheManager and reads cacheSize before building the
     * groups, because buildAdGroups depends on both the size and the valid positions. It then
     * starts at the current groupIndex.
     */
    final void executeGet(final AdSize size, final PlacementEntity entity, final int nativeType) {
        String pid = entity.getPlacementId();
        AdCacheManager.getInstance().resetPlacement(pid);
        cacheSize = AdCacheManager.getInstance().getCacheSize(pid);
        LogUtils.logErrorChunked(TAG, "executeNativeGet needCacheSize : " + cacheSize + "---pid:" + pid);
        buildAdGroups(pid);
        LogUtils.logErrorChunked(TAG, "executeNativeGet --pid:" + entity.getPlacementId());
        loadNextGroup(size, entity, nativeType);
    }

    /**
     * When past the last group, it resets the counters and goes to retryLoad instead of loading. A
     * null group is skipped by recursing with the next index.
     */
    final void loadNextGroup(final AdSize size, final PlacementEntity entity, final int nativeType) {
        LogUtils.logErrorChunked(TAG, "loadNativeAd --- start : " + entity.getPlacementId());
        if (groupIndex >= adUnitGroups.size()) {
            groupIndex = 0;
            loadedCount = 0;
            LogUtils.logErrorChunked(TAG, "loadNativeAd --- start do retry : pid" + entity.getPlacementId() + "---object : ");
            retryLoad(size, entity, nativeType);
            return;
        }
        List<AdUnitEntity> groupList = adUnitGroups.get(groupIndex);
        if (groupList == null) {
            groupIndex++;
            loadNextGroup(size, entity, nativeType);
            return;
        }
        // The group size is captured once, and each unit's GroupLoadCallback compares the shared
        // loadedCount against it. For a group of 3, the third finish advances to the next group.
        final int whole = groupList.size();
        for (int i = 0; i < groupList.size(); i++) {
            LogUtils.logErrorChunked(TAG, "get for " + entity.getPlacementId() + "---for group : " + i + "---sub size:" + groupList.size());
            final AdUnitEntity adUnitEntity = groupList.get(i);
            loadAd(adUnitEntity, size, entity, nativeType, new GroupLoadCallback(this, whole, entity, size, nativeType));
        }
    }

    /**
     * Subclasses must call the callback's onFinished exactly once per unit, on success, failure or
     * a missing adapter. Otherwise the group never completes.
     */
    protected abstract void loadAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity entity, int nativeType, LoadCallback callback);

    /**
     * A null entity is ignored. When the config needs updating, ConfigUpdateCallback continues
     * along the same path after the request. Otherwise the stored placement is preferred over the
     * passed one and gets a fresh bid request id before executeGet.
     */
    public void startCache(final AdSize size, final PlacementEntity entity, final int nativeType) {
        if (entity == null) return;
        final String pid = entity.getPlacementId();
        //whether need update config, if not go else do
        if (AdPlacementManager.getInstance().shouldUpdateConfig(pid)) {
            ConfigCache.getInstance().requestConfig(pid, new ConfigUpdateCallback(this, pid, entity, size, nativeType));
        } else {
            PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(pid);
            PlacementEntity usePlacementEntity = placementEntity == null ? entity : placementEntity;
            usePlacementEntity.setBidRequestId(DeviceInfoCollector.generateBidRequestId());
            executeGet(size, usePlacementEntity, nativeType);
        }
    }

    /**
     * Signalled once for each ad unit when its load attempt ends, whatever the outcome.
     */
    public interface LoadCallback {
        void onFinished();
    }
}

/*
 * Counts unit completions for the group now loading. One instance is created per unit, and all of
 * them increment the executor's shared loadedCount. The callback that brings the count up to the
 * group size resets it and, unless the placement's cache is full, advances groupIndex and loads
 * the next group.
 */
package com.talvirio.sdk.cache;

import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

class GroupLoadCallback implements CacheExecutor.LoadCallback {
    final CacheExecutor cacheExecutor;
    final int groupSize;
    final PlacementEntity entity;
    final AdSize size;
    final int nativeType;

    GroupLoadCallback(CacheExecutor cacheExecutor, int groupSize, PlacementEntity entity, AdSize size, int nativeType) {
        this.cacheExecutor = cacheExecutor;
        this.groupSize = groupSize;
        this.entity = entity;
        this.size = size;
        this.nativeType = nativeType;
    }

    @Override
    public void onFinished() {
        // The counter sits on the executor, not on this object, so the callbacks from one group
        // add up together.
        cacheExecutor.loadedCount++;
        LogUtils.logErrorChunked(CacheExecutor.TAG, "load templateNative response size : " + cacheExecutor.loadedCount + "---whole size : " + groupSize);
        // Example: groupSize 3. The first two finishes leave the count at 1 and then 2, and the
        // third makes it 3, which ends the group.
        if (cacheExecutor.loadedCount == groupSize) {
            cacheExecutor.loadedCount = 0;//if load again
            LogUtils.logErrorChunked(CacheExecutor.TAG, "load templateNative again");
            // The next group is skipped once the placement's cache is full.
            if (!AdCacheManager.getInstance().isCacheFull(entity.getPlacementId())) {
                LogUtils.logErrorChunked(CacheExecutor.TAG, "load templateNative again - excuteTime:" + cacheExecutor.groupIndex);
                cacheExecutor.groupIndex++;
                cacheExecutor.loadNextGroup(size, entity, nativeType);
            }
        }
    }
}

/*
 * Runnable that reruns the executor's whole executeGet pass with the size, placement and native
 * type fixed at construction, so a retry can be handed to anything that runs Runnables; the same
 * objects are passed again, not copied.
 */
package com.talvirio.sdk.cache;

import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

/**
 * Starts another full cache pass of the executor.
 */
class RetryTask implements Runnable {
    final CacheExecutor executor;
    final AdSize size;
    final PlacementEntity entity;
    final int nativeType;

    RetryTask(CacheExecutor executor, AdSize size, PlacementEntity entity, int nativeType) {
        this.executor = executor;
        this.size = size;
        this.entity = entity;
        this.nativeType = nativeType;
    }

    @Override
    public void run() {
        executor.executeGet(size, entity, nativeType);
    }
}

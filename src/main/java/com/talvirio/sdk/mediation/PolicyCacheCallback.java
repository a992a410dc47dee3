/*
 * Carries one executor's cache result back into AdRequestPolicyExecutor's per-placement
 * bookkeeping. A failure removes the unit's record, decrements the active request count and starts
 * the source at the next position, so the waterfall moves on. A success resets the unit's loop
 * time and the placement's common-source count, increments the cached count, and decrements the
 * active and pending counts. When no requests are left pending, it clears the status flag, logs
 * the pool size and asks the listener to retry.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.log2.DebugLog;

import java.util.List;

class PolicyCacheCallback implements AdLoadCallback {
    final AdRequestPolicyExecutor requestPolicy;
    final String placementId;
    final AdUnitEntity adUnitEntity;
    final String adUnitId;
    final AdRequestExecutor requestExecutor;
    final List sourceList;
    final AdSize adSize;
    final PlacementEntity placementEntity;
    final int nativeType;
    final int concurrentNum;
    final int maxCachedSize;

    PolicyCacheCallback(AdRequestPolicyExecutor requestPolicy, String placementId,
                         AdUnitEntity adUnitEntity, String adUnitId,
                         AdRequestExecutor requestExecutor, List sourceList,
                         AdSize adSize, PlacementEntity placementEntity,
                         int nativeType, int concurrentNum, int maxCachedSize) {
        this.requestPolicy = requestPolicy;
        this.placementId = placementId;
        this.adUnitEntity = adUnitEntity;
        this.adUnitId = adUnitId;
        this.requestExecutor = requestExecutor;
        this.sourceList = sourceList;
        this.adSize = adSize;
        this.placementEntity = placementEntity;
        this.nativeType = nativeType;
        this.concurrentNum = concurrentNum;
        this.maxCachedSize = maxCachedSize;
    }

    @Override
    public void onCacheFailed() {
        requestExecutor.setLoading(true);
        // The record is removed by the entity's id here but by adUnitId on success; both should name
        // the same record.
        requestPolicy.removeAdUnitRecord(placementId, adUnitEntity.getAdUnitId());
        DebugLog.log("AdRequestPolicyExecutorwork" + " for pid:" + placementId +
                ",load priority ad,cache failed");
        // A placement missing from activeRequestCounts counts as 0, so the first answer stores -1;
        // with 2 active requests it stores 1.
        int count = requestPolicy.activeRequestCounts.containsKey(placementId) ? requestPolicy.activeRequestCounts.get(placementId) : 0;
        count -= 1;
        requestPolicy.activeRequestCounts.put(placementId, count);
        // nextPosition picks the source that follows in sourceList; loadAdUnit starts it with the
        // same size, placement, native type and limits.
        int nextPosition = requestPolicy.nextPosition(placementId, sourceList);
        DebugLog.log("AdRequestPolicyExecutorwork" + " for pid:" + placementId +
                ",load priority ad failed,next load,position:" + nextPosition);
        requestPolicy.loadAdUnit(nextPosition, adSize, placementEntity, sourceList, nativeType, concurrentNum, maxCachedSize);
    }

    @Override
    public void onCacheSuccess() {
        DebugLog.log("AdRequestPolicyExecutorwork" + " for pid:" + placementId +
                ",load priority ad,cached success");
        // Zeroing the entity's loop time affects later loads of this unit; this request's tracked
        // loop value was already copied by its load listener.
        adUnitEntity.setLoopTime(0);
        requestPolicy.removeAdUnitRecord(placementId, adUnitId);
        requestPolicy.commonSourceCounts.put(placementId, 0);
        requestExecutor.setLoading(true);
        requestPolicy.incrementCachedCount(placementId);
        int count = requestPolicy.activeRequestCounts.containsKey(placementId) ? requestPolicy.activeRequestCounts.get(placementId) : 0;
        count -= 1;
        requestPolicy.activeRequestCounts.put(placementId, count);
        // The count is decremented only when an entry exists; for example, pending 1 becomes 0 and
        // the block below runs.
        if (requestPolicy.pendingRequestCounts.containsKey(placementId)) {
            int current = requestPolicy.pendingRequestCounts.get(placementId);
            requestPolicy.pendingRequestCounts.put(placementId, current - 1);
        }
        // An absent pending entry counts as 0. When the count reaches 0 the status flag is cleared
        // and the listener fires once per batch.
        if (!requestPolicy.pendingRequestCounts.containsKey(placementId) || requestPolicy.pendingRequestCounts.get(placementId) == 0) {
            requestPolicy.setStatusFlag(placementId, false);
            // poolFlag 1 logs the primary pool size and 0 the backup pool size; any other value
            // logs nothing, and the retry still fires.
            if (requestPolicy.poolFlag == 1) {
                DebugLog.log("AdRequestPolicyExecutorwork for pid:" + placementId + ",load success callback,CachedSize:" +
                        AdPoolManager.getInstance().getPrimaryCount(placementId) + ",request again");
            } else if (requestPolicy.poolFlag == 0) {
                DebugLog.log("AdRequestPolicyExecutorwork for pid:" + placementId + ",load success callback,CachedSize:" +
                        AdPoolManager.getInstance().getBackupCount(placementId) + ",request again");
            }
            if (requestPolicy.listener != null) {
                requestPolicy.listener.onRetry();
            }
        }
    }
}

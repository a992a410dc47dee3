/*
 * Continues CacheExecutor.startCache after a config request, with both outcomes taking the same
 * path as its no-update branch. The stored placement is looked up again, which may have changed
 * because of the request, and the passed entity is the fallback. The chosen placement gets a new
 * bid request id and executeGet runs. So a failed config fetch still caches with whatever
 * placement data is at hand.
 */
package com.talvirio.sdk.cache;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.crazycache.config.ConfigCallback;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.utils.DeviceInfoCollector;

class ConfigUpdateCallback implements ConfigCallback {
    final CacheExecutor cacheExecutor;
    final String placementId;
    final PlacementEntity entity;
    final AdSize size;
    final int nativeType;

    /**
     * These values are captured from the startCache call, so the later executeGet uses the same
     * size and native type.
     */
    ConfigUpdateCallback(CacheExecutor cacheExecutor, String placementId, PlacementEntity entity, AdSize size, int nativeType) {
        this.cacheExecutor = cacheExecutor;
        this.placementId = placementId;
        this.entity = entity;
        this.size = size;
        this.nativeType = nativeType;
    }

    @Override
    public void onSuccess() {
        String bidRequestId = DeviceInfoCollector.generateBidRequestId();
        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);
        PlacementEntity usePlacementEntity = placementEntity == null ? entity : placementEntity;
        usePlacementEntity.setBidRequestId(bidRequestId);
        cacheExecutor.executeGet(size, usePlacementEntity, nativeType);
    }

    @Override
    public void onFailure() {
        String bidRequestId = DeviceInfoCollector.generateBidRequestId();
        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);
        PlacementEntity usePlacementEntity = placementEntity == null ? entity : placementEntity;
        usePlacementEntity.setBidRequestId(bidRequestId);
        cacheExecutor.executeGet(size, usePlacementEntity, nativeType);
    }
}

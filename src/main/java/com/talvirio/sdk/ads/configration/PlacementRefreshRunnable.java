package com.talvirio.sdk.ads.configration;

import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.entity.PlacementEntity;

/**
 * Requests a fresh config for every placement in the cache's list. Nothing posts it yet, because
 * PlacementCache's handler stays null.
 */
class PlacementRefreshRunnable implements Runnable {
    final PlacementCache cache;

    PlacementRefreshRunnable(PlacementCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        // Iterates the cache's own list and passes a null listener, so every result is left to
        // ConfigCache.
        for (PlacementEntity entity : cache.placementList) {
            ConfigCache.getInstance().requestConfig(entity.getPlacementId(), null);
        }
    }
}

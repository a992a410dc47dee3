/*
 * Task that, when run, loads a banner through the fetcher agent AdPlacementManager holds for one
 * placement id.
 */
package com.talvirio.sdk.ads.configration;

import com.talvirio.sdk.AdFetcherAgent;

class PlacementFetchRunnable implements Runnable {
    final String placementId;
    final AdPlacementManager manager;

    PlacementFetchRunnable(AdPlacementManager manager, String placementId) {
        this.manager = manager;
        this.placementId = placementId;
    }

    @Override
    public void run() {
        // The agent is looked up at run time rather than at construction; if none exists yet, the
        // run does nothing.
        AdFetcherAgent agent = manager.getAdFetcherAgent(placementId);
        if (agent != null) {
            agent.loadBannerAd();
        }
    }
}

/*
 * Links a config request to preloading: on success it calls preloadPlacement for its placement id,
 * and on failure it does nothing.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.crazycache.config.ConfigCallback;

class PlacementCallback implements ConfigCallback {

	final AdCacheManager manager;
	final String placementId;

	PlacementCallback( AdCacheManager manager, String placementId ) {
		this.manager = manager;
		this.placementId = placementId;
	}

	@Override
	public void onSuccess() {
		manager.preloadPlacement( placementId );
	}

	@Override
	public void onFailure() {

	}
}

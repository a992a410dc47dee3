/*
 * Stores placements by id in a singleton created on first use and passes each stored placement on
 * to AdPlacementManager, so both hold it once putPlacement returns.
 */
package com.talvirio.sdk.ads.configration;

import android.os.Handler;

import com.talvirio.sdk.entity.PlacementEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlacementCache {

    private Map<String, PlacementEntity> placementMap = new HashMap<String, PlacementEntity>();

    public String getTag() {
        return null;
    }

    public String getName() {
        return "";
    }

    private static PlacementCache instance;


    /**
     * A repeated id replaces the map entry and initializes AdPlacementManager again with the new
     * placement.
     */
    public void putPlacement(String placementId, PlacementEntity placement) {
        placementMap.put(placementId, placement);

        AdPlacementManager.getInstance().initAdPlacementManager(placementId, placement);
    }

    public static PlacementCache getInstance() {
        if (instance == null)
            instance = new PlacementCache();
        return instance;
    }


    List<PlacementEntity> placementList = new ArrayList<PlacementEntity>();

    /**
     * Built when the singleton is constructed, with this cache passed in.
     */
    Runnable refreshTask = new PlacementRefreshRunnable(this);

    private Handler handler = null;
}

/*
 * Plain mutable holder with getters and setters and no logic; unset fields stay null and
 * nativeType stays 0. The placement id and the PlacementEntity are set separately, so nothing here
 * keeps the two consistent.
 */
package com.talvirio.sdk.crazycache.entity;

import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

import java.util.List;

/**
 * The parameters of the last waterfall request of a placement.
 */
public class AdRequestTempEntity {

    private String placementId;
    private AdSize adSize;
    private int nativeType;
    private PlacementEntity placement;
    /**
     * Stored by reference: the setter keeps the caller's own list, so later changes to that list
     * show through the getter. The same holds for the low pool list.
     */
    private List<AdUnitEntity> highPoolAdNetworks;
    /**
     * Kept apart from the high pool list; either one is null when it was never set.
     */
    private List<AdUnitEntity> lowPoolAdNetworks;

    public AdSize getAdSize() {
        return adSize;
    }

    public List<AdUnitEntity> getHighPoolAdNetworks() {
        return highPoolAdNetworks;
    }

    public List<AdUnitEntity> getLowPoolAdNetworks() {
        return lowPoolAdNetworks;
    }

    public int getNativeType() {
        return nativeType;
    }

    public PlacementEntity getPlacement() {
        return placement;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setHighPoolAdNetworks(List<AdUnitEntity> highPoolAdNetworks) {
        this.highPoolAdNetworks = highPoolAdNetworks;
    }

    public void setLowPoolAdNetworks(List<AdUnitEntity> lowPoolAdNetworks) {
        this.lowPoolAdNetworks = lowPoolAdNetworks;
    }

    public void setNativeType(int nativeType) {
        this.nativeType = nativeType;
    }

    public void setPlacement(PlacementEntity placement) {
        this.placement = placement;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}

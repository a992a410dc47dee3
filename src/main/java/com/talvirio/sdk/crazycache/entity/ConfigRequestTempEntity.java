/*
 * Mutable holder for a placement id, an ad size and a native type, with no logic. The fields are
 * null, and nativeType is 0, until their setters run. It holds no PlacementEntity; the config
 * request itself answers with one.
 */
package com.talvirio.sdk.crazycache.entity;

import com.talvirio.sdk.export.entity.AdSize;

/**
 * The placement parameters kept while its config is requested.
 */
public class ConfigRequestTempEntity {

    private String placementId;
    private AdSize adSize;
    private int nativeType;

    public AdSize getAdSize() {
        return adSize;
    }

    public int getNativeType() {
        return nativeType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setNativeType(int nativeType) {
        this.nativeType = nativeType;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}

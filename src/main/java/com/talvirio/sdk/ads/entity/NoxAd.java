/*
 * Serializable base for every ad type here. It holds the ad, impression, placement, bid request,
 * network source and session identifiers plus two type codes. Subclasses inherit its getters and
 * setters; RewardedVideoAd overrides the bid request and session accessors with its own fields.
 */
package com.talvirio.sdk.ads.entity;

import java.io.Serializable;

/**
 * Does not itself implement Cloneable, so Object.clone only accepts subclasses that declare it.
 */
public class NoxAd implements Serializable {

    private String adId;
    private String impId;
    /**
     * type is a primitive that defaults to 0, while adType is an Integer that stays null until
     * set.
     */
    private int type = 0;
    private String placementId;
    private String bidRequestId;
    private String networkSourceName;
    private String sessionId;
    private Integer adType;


    public String getAdId() {
        return adId;
    }

    public String getImpId() {
        return impId;
    }

    public int getType() {
        return type;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public String getNetworkSourceName() {
        return networkSourceName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    public void setNetworkSourceName(String networkSourceName) {
        this.networkSourceName = networkSourceName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }
}

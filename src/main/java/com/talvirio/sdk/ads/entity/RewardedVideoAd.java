/*
 * Data holder for a rewarded video ad, with source identifiers, a bid id and a VideoAdEntity. It
 * keeps its own bidRequestId and sessionId and overrides NoxAd's accessors for them. Those values
 * are therefore never stored in NoxAd's private fields, even when set through a NoxAd reference.
 * clone copies shallowly and shares the entity with the copy.
 */
package com.talvirio.sdk.ads.entity;

public class RewardedVideoAd extends NoxAd implements Cloneable {
    private String appId;
    private String sourceId;
    private String sourceType;
    private String bidId;
    /**
     * Hides NoxAd's field of the same name; the overriding getter and setter below read and write
     * this one.
     */
    private String bidRequestId;
    private String sessionId;
    private VideoAdEntity entity;

    public RewardedVideoAd() {
        super();
    }

    /**
     * For clone
     *
     * @return
     */
    @Override
    public Object clone() {
        // A refused clone prints the trace and returns null.
        RewardedVideoAd rewardedVideoAd = null;
        try {
            rewardedVideoAd = (RewardedVideoAd) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return rewardedVideoAd;
    }

    public String getAppId() {
        return appId;
    }

    public String getBidId() {
        return bidId;
    }

    @Override
    public String getBidRequestId() {
        return bidRequestId;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    public VideoAdEntity getEntity() {
        return entity;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    @Override
    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setEntity(VideoAdEntity entity) {
        this.entity = entity;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}

/*
 * Data holder for a video ad, adding a VideoAdEntity, a source type and a bid id to NoxAd's
 * identifiers, with three source name constants. Unlike the other ad types it neither implements
 * Cloneable nor defines clone.
 */
package com.talvirio.sdk.ads.entity;

public class VideoAd extends NoxAd{

    public final static String SOURCE_TELNONO = "Telnono";
    public final static String SOURCE_ADMOB = "AdMob";
    public final static String SOURCE_FACEBOOK = "Facebook";

    private VideoAdEntity entity;
    private String sourceType;
    private String bidId;

    public VideoAd() {
        super();
    }

    public VideoAdEntity getEntity() {
        return entity;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setEntity(VideoAdEntity entity) {
        this.entity = entity;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }
}

/*
 * Setter-only request entity; nothing in the class reads its fields back. It carries the same
 * identity fields as the action log request plus userId, and it inherits device, app and user info
 * from SDKBaseEntity.
 */
package com.talvirio.sdk.entity;

/**
 * The server-side reward callback request.
 */
public class SDKCallBackRequestEntity extends SDKBaseEntity {

    private String token;
    private String appkey;
    private String platform;
    private String placementId;
    /**
     * The only field here that the action log request does not have.
     */
    private String userId;
    private String impid;
    private String bidRequestId;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    public void setImpid(String impid) {
        this.impid = impid;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

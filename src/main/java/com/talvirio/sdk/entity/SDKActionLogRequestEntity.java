package com.talvirio.sdk.entity;

/**
 * An action log request. sourceFlag, sourceId, appId and sessionId are set only by the mediation
 * action log; sourceFlag is boxed so that Gson leaves it out of the plain action log.
 */
public class SDKActionLogRequestEntity extends SDKBaseEntity {

    /**
     * Setters only; nothing in this class reads these fields back.
     */
    private String token;
    private String appkey;
    private String platform;
    private String placementId;
    private String impid;
    private String bidRequestId;
    private Integer sourceFlag;
    private String sourceId;
    private String appId;
    private String sessionId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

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

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Boxes the value, so once this is called sourceFlag is no longer null and is written even
     * when it is 0.
     */
    public void setSourceFlag(int sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    /**
     * sourceId, appId and sessionId stay null unless their setters are called.
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

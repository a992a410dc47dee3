/*
 * Read-only video answer: the ids and the boxed adType sit beside one nested SDKVideoAdEntity, the
 * same type that native ads list under videos. Any of them can be null when absent.
 */
package com.talvirio.sdk.entity;

/**
 * The video ad answer.
 */
public class SDKVideoAdResponseEntity extends KSBaseEntity {

    private String bidid;
    private String impid;
    private String bidRequestId;
    private Integer adType;
    private SDKVideoAdEntity videoAd;

    public Integer getAdType() {
        return adType;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public String getBidid() {
        return bidid;
    }

    public String getImpid() {
        return impid;
    }

    public SDKVideoAdEntity getVideoAd() {
        return videoAd;
    }
}

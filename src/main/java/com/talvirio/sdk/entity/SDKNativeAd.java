/*
 * Read-only native ad as parsed from the response: every field has a getter and none has a setter.
 * Any field can be null when the answer leaves it out, including the boxed adType, so readers must
 * check for null before unboxing or iterating.
 */
package com.talvirio.sdk.entity;

import java.util.ArrayList;

/**
 * One native ad of the native response.
 */
public class SDKNativeAd {

    private String placementId;
    private String title;
    private String linkUrl;
    private Integer adType;
    private String impid;
    private ArrayList<String> imptrackers;
    private ArrayList<String> clicktrackers;
    private ArrayList<SDKNativeAdImage> imgs;
    private ArrayList<SDKNativeAdDataEntity> datas;
    /**
     * The video entries use SDKVideoAdEntity, the same type the video ad answer uses.
     */
    private ArrayList<SDKVideoAdEntity> videos;

    public Integer getAdType() {
        return adType;
    }

    public ArrayList<String> getClicktrackers() {
        return clicktrackers;
    }

    public ArrayList<SDKNativeAdDataEntity> getDatas() {
        return datas;
    }

    public String getImpid() {
        return impid;
    }

    public ArrayList<SDKNativeAdImage> getImgs() {
        return imgs;
    }

    public ArrayList<String> getImptrackers() {
        return imptrackers;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<SDKVideoAdEntity> getVideos() {
        return videos;
    }
}

package com.talvirio.sdk.entity;

import java.util.List;

/**
 * Companion ad (end card or icon) of a video ad; width and height are numeric strings.
 */
public class SDKVideoAdCompanionadEntity {

    /**
     * Kept as strings, so parsing them as numbers fails on a missing or non-numeric value.
     */
    private String width;
    private String height;
    private String imgUrl;
    private String companionClickThrough;
    private List<String> creativeViewTrackingEvent;

    public String getCompanionClickThrough() {
        return companionClickThrough;
    }

    public List<String> getCreativeViewTrackingEvent() {
        return creativeViewTrackingEvent;
    }

    public String getHeight() {
        return height;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getWidth() {
        return width;
    }
}

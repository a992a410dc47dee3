/*
 * Read-only video ad as parsed; every field has a getter only and can be null when absent. Numbers
 * arrive as strings and must be parsed before use. For example, "0:0:30" split on the colons gives
 * 0 hours, 0 minutes and 30 seconds.
 */
package com.talvirio.sdk.entity;

import java.util.List;
import java.util.Map;

/**
 * Video ad of the video and native responses. duration is "h:m:s"; the media file width and
 * height are numeric strings.
 */
public class SDKVideoAdEntity {

    private String adTitle;
    private String duration;
    private String mediaFile;
    private String mediaFileWidth;
    private String mediaFileHeight;
    private String clickThrough;
    /**
     * A single click tracker string kept alongside the clickTrackings list, so a reader may need
     * to check both.
     */
    private String clickTracking;
    private List<String> impression;
    private List<String> imptrackers;
    private List<String> clickTrackings;
    /**
     * Each string key maps to a list of strings; the keys are whatever the answer carries.
     */
    private Map<String, List<String>> trackingEvents;
    private List<SDKVideoAdCompanionadEntity> companionads;

    public String getAdTitle() {
        return adTitle;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public String getClickTracking() {
        return clickTracking;
    }

    public List<String> getClickTrackings() {
        return clickTrackings;
    }

    public List<SDKVideoAdCompanionadEntity> getCompanionads() {
        return companionads;
    }

    public String getDuration() {
        return duration;
    }

    public List<String> getImpression() {
        return impression;
    }

    public List<String> getImptrackers() {
        return imptrackers;
    }

    public String getMediaFile() {
        return mediaFile;
    }

    public String getMediaFileHeight() {
        return mediaFileHeight;
    }

    public String getMediaFileWidth() {
        return mediaFileWidth;
    }

    public Map<String, List<String>> getTrackingEvents() {
        return trackingEvents;
    }
}

/*
 * A plain Serializable data holder with no logic: each field starts as null or 0 and changes only
 * through its setter, and getters hand back exactly what was stored. Sizes and duration stay as
 * the text received, nothing here validates a value, and the tracking URLs are kept in separate
 * lists per event rather than merged.
 */
package com.talvirio.sdk.ads.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Telnono video ad content: media, click URLs, end cards and the tracking URLs of each event.
 */
public class VideoAdEntity implements Serializable {

    private String gameName;
    /**
     * Duration as "h:m:s", as the server sends it.
     */
    private String videoTime;
    /**
     * Width and height are kept as strings; nothing in this class turns them into numbers.
     */
    private String videoWidth;
    private String videoHeight;
    private String videoSrc;
    /**
     * clickThrough and clickTracking are single strings kept apart from the clickTrackings list
     * below; setting one never changes the other.
     */
    private String clickThrough;
    private String clickTracking;
    private String landingPageUrl;
    /**
     * Null until set; nothing in this class derives it from videoSrc.
     */
    private String videoLocalCacheUrl;
    private String iconImg;
    /**
     * Each orientation has three separate fields: the end card source here, one tracking string,
     * and a list of create points further down.
     */
    private String endCardSrcLandscape;
    private String endCardSrcLandscapeTracking;
    private String endCardSrcPortrait;
    private String endCardSrcPortraitTracking;
    /**
     * 1 when the video is cached, 2 when caching failed, 0 before.
     */
    private int cacheState;
    /**
     * Every list below may be null when never set, and each setter keeps the passed list itself
     * rather than a copy, so later changes to that list show through the getter.
     */
    private List<String> impressionPoint;
    /**
     * Kept apart from impressionPoint; nothing here merges the two lists.
     */
    private List<String> imptrackers;
    private List<String> clickTrackings;
    private List<String> endCardSrcLandscapeCreatePoint;
    private List<String> endCardSrcPortraitCreatePoint;
    /**
     * The progress and event lists from here on all follow one pattern: a nullable list of URL
     * strings with a plain getter and setter.
     */
    private List<String> startPoint;
    private List<String> firstQuartilePoint;
    private List<String> midPoint;
    private List<String> thirdQuartilePoint;
    private List<String> completePoint;
    private List<String> mutePoint;
    private List<String> unmutePoint;
    private List<String> skipPoint;
    private List<String> closePoint;
    private List<String> creativeViewPoint;

    /**
     * Objects are created empty and filled field by field through the setters.
     */
    public VideoAdEntity() {
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * Returns the duration unparsed; a caller that needs seconds must convert the string itself.
     */
    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public void setVideoWidth(String videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(String videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getVideoSrc() {
        return videoSrc;
    }

    public void setVideoSrc(String videoSrc) {
        this.videoSrc = videoSrc;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    /**
     * Stored as given; no URL format check is made.
     */
    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public String getClickTracking() {
        return clickTracking;
    }

    public void setClickTracking(String clickTracking) {
        this.clickTracking = clickTracking;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public String getVideoLocalCacheUrl() {
        return videoLocalCacheUrl;
    }

    public void setVideoLocalCacheUrl(String videoLocalCacheUrl) {
        this.videoLocalCacheUrl = videoLocalCacheUrl;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getEndCardSrcLandscape() {
        return endCardSrcLandscape;
    }

    public void setEndCardSrcLandscape(String endCardSrcLandscape) {
        this.endCardSrcLandscape = endCardSrcLandscape;
    }

    public void setEndCardSrcLandscapeTracking(String endCardSrcLandscapeTracking) {
        this.endCardSrcLandscapeTracking = endCardSrcLandscapeTracking;
    }

    public String getEndCardSrcPortrait() {
        return endCardSrcPortrait;
    }

    public void setEndCardSrcPortrait(String endCardSrcPortrait) {
        this.endCardSrcPortrait = endCardSrcPortrait;
    }

    public void setEndCardSrcPortraitTracking(String endCardSrcPortraitTracking) {
        this.endCardSrcPortraitTracking = endCardSrcPortraitTracking;
    }

    /**
     * No range check: any int is stored, even outside the 0, 1 and 2 listed in the field comment.
     */
    public void setCacheState(int cacheState) {
        this.cacheState = cacheState;
    }

    public List<String> getImpressionPoint() {
        return impressionPoint;
    }

    /**
     * Stores the given reference; passing null clears the list, and the getter then returns null.
     */
    public void setImpressionPoint(List<String> impressionPoint) {
        this.impressionPoint = impressionPoint;
    }

    public List<String> getImptrackers() {
        return imptrackers;
    }

    public void setImptrackers(List<String> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public List<String> getClickTrackings() {
        return clickTrackings;
    }

    /**
     * Replaces the whole click list; nothing here appends to an existing one.
     */
    public void setClickTrackings(List<String> clickTrackings) {
        this.clickTrackings = clickTrackings;
    }

    public List<String> getEndCardSrcLandscapeCreatePoint() {
        return endCardSrcLandscapeCreatePoint;
    }

    public void setEndCardSrcLandscapeCreatePoint(List<String> endCardSrcLandscapeCreatePoint) {
        this.endCardSrcLandscapeCreatePoint = endCardSrcLandscapeCreatePoint;
    }

    public List<String> getEndCardSrcPortraitCreatePoint() {
        return endCardSrcPortraitCreatePoint;
    }

    public void setEndCardSrcPortraitCreatePoint(List<String> endCardSrcPortraitCreatePoint) {
        this.endCardSrcPortraitCreatePoint = endCardSrcPortraitCreatePoint;
    }

    public List<String> getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(List<String> startPoint) {
        this.startPoint = startPoint;
    }

    public List<String> getFirstQuartilePoint() {
        return firstQuartilePoint;
    }

    public void setFirstQuartilePoint(List<String> firstQuartilePoint) {
        this.firstQuartilePoint = firstQuartilePoint;
    }

    public List<String> getMidPoint() {
        return midPoint;
    }

    public void setMidPoint(List<String> midPoint) {
        this.midPoint = midPoint;
    }

    public List<String> getThirdQuartilePoint() {
        return thirdQuartilePoint;
    }

    public void setThirdQuartilePoint(List<String> thirdQuartilePoint) {
        this.thirdQuartilePoint = thirdQuartilePoint;
    }

    public List<String> getCompletePoint() {
        return completePoint;
    }

    public void setCompletePoint(List<String> completePoint) {
        this.completePoint = completePoint;
    }

    public List<String> getMutePoint() {
        return mutePoint;
    }

    public void setMutePoint(List<String> mutePoint) {
        this.mutePoint = mutePoint;
    }

    public List<String> getUnmutePoint() {
        return unmutePoint;
    }

    public void setUnmutePoint(List<String> unmutePoint) {
        this.unmutePoint = unmutePoint;
    }

    public List<String> getSkipPoint() {
        return skipPoint;
    }

    public void setSkipPoint(List<String> skipPoint) {
        this.skipPoint = skipPoint;
    }

    public List<String> getClosePoint() {
        return closePoint;
    }

    public void setClosePoint(List<String> closePoint) {
        this.closePoint = closePoint;
    }

    public List<String> getCreativeViewPoint() {
        return creativeViewPoint;
    }

    public void setCreativeViewPoint(List<String> creativeViewPoint) {
        this.creativeViewPoint = creativeViewPoint;
    }
}

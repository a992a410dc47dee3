/*
 * Data holder for a banner ad, adding to NoxAd's identifiers the source fields, image and
 * click-through URLs, impression and click tracker lists, creation time, a bid id and a shown
 * flag. The SOURCE_ constants give ad source names as strings. clone makes a shallow copy through
 * Object.clone, so a copy shares the tracker lists with the original.
 */
package com.talvirio.sdk.ads.entity;

import java.util.ArrayList;

public class BannerAd extends NoxAd implements Cloneable {

    public final static String SOURCE_TELNONO = "Telnono";
    public final static String SOURCE_FACEBOOK_BANNER = "Facebook_banner";
    public final static String SOURCE_MOPUB = "MoPub";

    public final static String SOURCE_ADMOB = "AdMob";
    public final static String SOURCE_GOOGLEDFP = "GoogleDFP";
    public final static String SOURCE_EXTRA = "Extra";
    public final static String SOURCE_FACEBOOK = "Facebook";


    private String sourceId;
    private String sourceType;
    private String appId;
    private String clickThrough;
    private String imgUrl;
    private ArrayList<String> imptrackers;
    private ArrayList<String> clickTrackings;
    private long createTime;
    /**
     * Starts false for every new banner.
     */
    private boolean isShowed = false;
    private String bidid;

    public BannerAd() {
        super();
    }


    /**
     * For clone
     *
     * @return
     */
    @Override
    public Object clone() {
        // Object.clone copies every field, including NoxAd's, by reference; if cloning is refused
        // the trace is printed and null is returned.
        BannerAd bannerAd = null;
        try {
            bannerAd = (BannerAd) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bannerAd;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getAppId() {
        return appId;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Returns the held list itself, so a caller's changes are seen by this ad and by its clones.
     */
    public ArrayList<String> getImptrackers() {
        return imptrackers;
    }

    public ArrayList<String> getClickTrackings() {
        return clickTrackings;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getBidid() {
        return bidid;
    }

    public boolean isShowed() {
        return isShowed;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImptrackers(ArrayList<String> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public void setClickTrackings(ArrayList<String> clickTrackings) {
        this.clickTrackings = clickTrackings;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setShowed(boolean showed) {
        isShowed = showed;
    }

    public void setBidid(String bidid) {
        this.bidid = bidid;
    }
}

/*
 * Plain getter and setter bean for native content. Nothing is checked or derived, so the strings
 * stay null and the rating stays 0 until they are set.
 */
package com.talvirio.sdk.export.entity;

import com.talvirio.sdk.ads.entity.NoxAd;

/**
 * Native ad content handed to the app; placementId and adId come from NoxAd.
 */
public class AiadNative extends NoxAd {

    private String title;
    /**
     * The image and the icon are separate URLs; either can be null.
     */
    private String imageUrl;
    private String iconUrl;
    private String desc;
    /**
     * A float with no range check; any value that is set is returned as is.
     */
    private float rating;
    /**
     * Stored as given, with no check that it is a URL.
     */
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}

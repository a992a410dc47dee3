/*
 * Data holder for a native ad. It holds text fields, image and icon URLs, a video URL and size, a
 * local video path, tracker lists, a fallback string, a template type and an arbitrary extra
 * object. The SOURCE_ constants give ad source names. The NATIVE_TYPE_ constants are the template
 * values: 0 to 8 for built-in layouts and -1 for a custom one. clone makes a shallow copy, so
 * clones share lists and the extra object.
 */
package com.talvirio.sdk.ads.entity;

import java.util.ArrayList;

public class NativeAd extends NoxAd implements Cloneable {

    public final static String SOURCE_TELNONO = "Telnono";
    public final static String SOURCE_FACEBOOK_BANNER = "Facebook_banner";
    public final static String SOURCE_MOPUB = "MoPub";
    public final static String SOURCE_FACEBOOK = "Facebook";
    public final static String SOURCE_APPLOVIN = "AppLovin";

    public final static String SOURCE_ADMOB = "AdMob";
    public final static String SOURCE_GOOGLEDFP = "GoogleDFP";
    public final static String SOURCE_EXTRA = "Extra";
    public final static String SOURCE_FYBER = "Fyber";
    public final static String SOURCE_FLURRY = "Flurry";
    public final static String SOURCE_INMOBI = "InMobi";
    public final static String SOURCE_LEADBOLT = "Leadbolt";

    private String sourceId;
    private String sourceType;
    private String appId;
    private String title;
    private String bundle;
    private ArrayList<String> imageUrls;
    private String linkUrl;
    private String rating;
    private String desc;
    private String iconUrl;
    /**
     * Video width and height stay 0 until set.
     */
    private int videoWidth;
    private int videoHeight;
    private String videoUrl;
    private ArrayList<String> imptrackers;
    private ArrayList<String> clicktrackers;
    private long createTime;
    private boolean isShowed = false;
    private String fallback;
    private String localVideoUrl;
    /**
     * Starts as NATIVE_TYPE_NONE; because that constant is a compile-time value, using it above
     * its declaration still yields 0.
     */
    private int templateType = NATIVE_TYPE_NONE;
    /**
     * Any object may be stored here. Since NoxAd is Serializable, Java serialization of this ad
     * requires the stored object to be serializable too, or writing fails with
     * NotSerializableException.
     */
    private Object extraObject;

    /**
     * native ad template types
     */
    public static final int NATIVE_TYPE_NONE = 0;
    /**
     * Values 1 to 8 name the built-in templates in order.
     */
    public static final int NATIVE_TYPE_ICON = 1;
    public static final int NATIVE_TYPE_FEED = 2;
    public static final int NATIVE_TYPE_SIMPLE_FEED = 3;
    public static final int NATIVE_TYPE_BOTTOM_INSTALL = 4;
    public static final int NATIVE_TYPE_BOTTOM_INSTALL_2 = 5;
    public static final int NATIVE_TYPE_NATIVE_CARD = 6;
    public static final int NATIVE_TYPE_MAGIC_FLOAT = 7;
    public static final int NATIVE_TYPE_AUTO_FILL_BOTTOM = 8;

    /**
     * custom native ad
     */
    public static final int NATIVE_TYPE_CUSTOM = -1;


    public NativeAd() {
        super();

    }

    /**
     * For clone
     *
     * @return
     */
    @Override
    public Object clone() {
        // Object.clone copies every field by reference; a refused clone prints the trace and
        // returns null.
        NativeAd nativeAd = null;
        try {
            nativeAd = (NativeAd) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return nativeAd;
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

    public String getTitle() {
        return title;
    }

    public String getBundle() {
        return bundle;
    }

    /**
     * Returns the held list, not a copy.
     */
    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getRating() {
        return rating;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public ArrayList<String> getImptrackers() {
        return imptrackers;
    }

    public ArrayList<String> getClicktrackers() {
        return clicktrackers;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isShowed() {
        return isShowed;
    }

    public String getFallback() {
        return fallback;
    }

    public String getLocalVideoUrl() {
        return localVideoUrl;
    }

    public int getTemplateType() {
        return templateType;
    }

    public Object getExtraObject() {
        return extraObject;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setImptrackers(ArrayList<String> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public void setClicktrackers(ArrayList<String> clicktrackers) {
        this.clicktrackers = clicktrackers;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setShowed(boolean showed) {
        isShowed = showed;
    }

    public void setFallback(String fallback) {
        this.fallback = fallback;
    }

    public void setLocalVideoUrl(String localVideoUrl) {
        this.localVideoUrl = localVideoUrl;
    }

    /**
     * Stores any int as given, with no check against the NATIVE_TYPE_ values.
     */
    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setExtraObject(Object extraObject) {
        this.extraObject = extraObject;
    }
}

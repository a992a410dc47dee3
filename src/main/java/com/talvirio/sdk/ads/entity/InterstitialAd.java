/*
 * Data holder for an interstitial ad that can carry a video source, a native source or both, plus
 * source identifiers and a shown flag. clone copies shallowly, so the copy refers to the same
 * VideoAdEntity and NativeAd objects as the original.
 */
package com.talvirio.sdk.ads.entity;

public class InterstitialAd extends NoxAd implements Cloneable {

    private String sourceId;
    private String sourceType;
    private String appId;
    private VideoAdEntity videoSource;
    private NativeAd nativeSource;
    private boolean isShowed = false;

    public InterstitialAd() {
        super();
    }

    @Override
    public Object clone() {
        // If cloning is refused the stack trace is printed and null is returned, so callers must
        // check the result after casting it.
        InterstitialAd interstitialAd = null;
        try {
            interstitialAd = (InterstitialAd) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return interstitialAd;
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


    public VideoAdEntity getVideoSource() {
        return videoSource;
    }

    public NativeAd getNativeSource() {
        return nativeSource;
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


    public void setVideoSource(VideoAdEntity videoSource) {
        this.videoSource = videoSource;
    }

    public void setNativeSource(NativeAd nativeSource) {
        this.nativeSource = nativeSource;
    }

    public void setShowed(boolean showed) {
        isShowed = showed;
    }
}

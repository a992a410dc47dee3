/*
 * Holder built through setters. Only the native ad and the placement id can be read back here;
 * getOrFinish and adSource have setters only.
 */
package com.talvirio.sdk.entity;

import com.talvirio.sdk.ads.entity.NativeAd;

/**
 * A native ad loaded for a multi-template request, with its placement and source.
 */
public class MultiTemplateNativeEntity {

    private NativeAd nativeAd;
    /**
     * False until setGetOrFinish is called.
     */
    private boolean getOrFinish;
    private String adSource;
    /**
     * Set separately from the ad; nothing here ties it to the ad's own data.
     */
    private String placementId;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setGetOrFinish(boolean getOrFinish) {
        this.getOrFinish = getOrFinish;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}

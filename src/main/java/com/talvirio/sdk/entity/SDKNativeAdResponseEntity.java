/*
 * Read-only answer with a single bid request id for the whole list of native ads; either one can
 * be null when absent.
 */
package com.talvirio.sdk.entity;

import java.util.List;

/**
 * The native ads answer.
 */
public class SDKNativeAdResponseEntity extends KSBaseEntity {

    private String bidRequestId;
    private List<SDKNativeAd> nativeAds;

    public String getBidRequestId() {
        return bidRequestId;
    }

    public List<SDKNativeAd> getNativeAds() {
        return nativeAds;
    }
}

package com.talvirio.sdk.entity;

/**
 * Native ad image; type 1 is the icon, any other type an image.
 */
public class SDKNativeAdImage {

    private Integer type;
    /**
     * w and h are boxed and may be null; unboxing them then throws.
     */
    private Integer w;
    private Integer h;
    private String url;

    public Integer getH() {
        return h;
    }

    public Integer getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public Integer getW() {
        return w;
    }
}

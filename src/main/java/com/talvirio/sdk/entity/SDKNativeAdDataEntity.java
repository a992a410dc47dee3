package com.talvirio.sdk.entity;

/**
 * Native ad extra data; type 2 is the description, 3 the rating.
 */
public class SDKNativeAdDataEntity {

    /**
     * Boxed, so it may be null; comparing it with an int unboxes and throws on null.
     */
    private Integer type;
    private String value;

    public Integer getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}

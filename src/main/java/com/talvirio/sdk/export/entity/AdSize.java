package com.talvirio.sdk.export.entity;

/**
 * Ad size in dp. Fixed sizes: 1 = 320x50, 2 = 320x100, 3 = 300x250, 4 = smart; 0 means not set.
 */
public class AdSize {

    private int fixedSize = 0;
    /**
     * The setters take int and both fields start at 0, so nothing in this class makes them null.
     */
    private Integer width = 0;
    private Integer height = 0;

    public AdSize() {
    }

    public int getFixedSize() {
        return fixedSize;
    }

    public void setFixedSize(int fixedSize) {
        this.fixedSize = fixedSize;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * True when width or height is missing or not positive.
     */
    public boolean isEmpty() {
        // A new AdSize is empty because both values start at 0. Setting only fixedSize leaves it
        // empty.
        return width == null || height == null || width <= 0 || height <= 0;
    }
}

package com.talvirio.sdk.core.result;

/**
 * A result code handed to a ResultListener, e.g. 2031 market opened, 2032 market open failed.
 */
public class AdResult<T> {

    private int code;

    /**
     * Fixed at construction; there is no setter.
     */
    public AdResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

package com.talvirio.sdk.export.listener;

/**
 * Result passed to a BaseEventListener; the type parameter is not used by the fields.
 */
public class BaseEvent<T> {

    private int code;
    private String message;

    /**
     * Code and message are fixed here, because the class has no setters.
     */
    public BaseEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

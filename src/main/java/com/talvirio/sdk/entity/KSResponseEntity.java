/*
 * Getters only: Gson fills the fields, leaving errNum at 0 and the others null when a key is
 * absent.
 */
package com.talvirio.sdk.entity;

/**
 * JSON envelope of every server answer: {"errNum":0,"message":"ok","responseData":{...}}.
 */
public class KSResponseEntity<V> {

    private int errNum;
    private String message;
    private V responseData;

    public int getErrNum() {
        return errNum;
    }

    public String getMessage() {
        return message;
    }

    public V getResponseData() {
        return responseData;
    }
}

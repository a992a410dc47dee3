package com.talvirio.sdk.core.response;

/**
 * What a request task hands to its callback: the server's error number and message, and the
 * response data when there is any.
 */
public class ApiResponse<V> {

    /**
     * 0 until setErrNum is called.
     */
    private int errNum;

    private String message;

    /**
     * Stays null unless setResponseData is called, so both onSuccess and onFailure may see null
     * data.
     */
    private V data;

    public int getErrNum() {
        return errNum;
    }

    public void setErrNum(int errNum) {
        this.errNum = errNum;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseData(V data) {
        this.data = data;
    }

    public V getData() {
        return data;
    }
}

package com.talvirio.sdk.core.request.data;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talvirio.sdk.common.GsonUtils;
import com.talvirio.sdk.entity.KSResponseEntity;

/**
 * The raw answer of a request: a transport error code (0 when the request went through) and the
 * body text.
 */
public class ResponseBody<V> {

    /**
     * Transport-level code, separate from the server's errNum inside the body.
     */
    private int code;

    private String value;

    public ResponseBody(int code, String value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    /**
     * Null for an empty body or one that is not valid JSON.
     */
    public KSResponseEntity<V> parse(TypeToken<KSResponseEntity<V>> token) {
        try {
            // Only JsonParseException and its subclasses become null; any other exception reaches
            // the caller.
            return GsonUtils.fromJson(value, token);
        } catch (JsonParseException e) {
            return null;
        }
    }
}

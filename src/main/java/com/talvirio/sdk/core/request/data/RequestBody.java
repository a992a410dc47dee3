package com.talvirio.sdk.core.request.data;

/**
 * The entity a request task sends; getEntity and getData return the same value.
 */
public class RequestBody<T> {

    /**
     * Null until setEntity is called.
     */
    private T entity;

    public void setEntity(T entity) {
        this.entity = entity;
    }

    public T getEntity() {
        return entity;
    }

    public T getData() {
        return entity;
    }
}

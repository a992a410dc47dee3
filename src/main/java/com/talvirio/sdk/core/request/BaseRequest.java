/*
 * Adds a placement id and a caller name to ApiRequestTask and routes the overridden buildParams
 * straight to serializeRequest, so each concrete request decides how its RequestBody becomes the
 * string that is sent.
 */
package com.talvirio.sdk.core.request;

import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.request.data.RequestBody;
import com.talvirio.sdk.entity.KSBaseEntity;
import com.talvirio.sdk.request.ApiRequestTask;

/**
 * An ApiRequestTask that knows its placement and serializes its body through serializeRequest.
 */
public abstract class BaseRequest<T extends KSBaseEntity, V extends KSBaseEntity> extends ApiRequestTask<T, V> {

    /**
     * Null until setPlacementId is called; subclasses read it directly.
     */
    protected String placementId;

    public BaseRequest(BaseContext context, String url) {
        super(context, url);
    }

    public void setCallerName(String name) {
        // The caller name is stored as the request cookie.
        setRequestCookie(name);
    }

    public void setPlacementId(String pid) {
        placementId = pid;
    }

    protected abstract String serializeRequest(RequestBody<T> body);

    @Override
    protected String buildParams(RequestBody<T> body) {
        return serializeRequest(body);
    }
}

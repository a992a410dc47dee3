package com.talvirio.sdk.salog;

import android.content.Context;

import com.talvirio.sdk.common.context.BaseContext;

/**
 * Registered as "aiad_sa_proxy_context"; it holds no state of its own.
 */
public class SAProxyContext extends BaseContext {

    /**
     * Only passes parent and context on to BaseContext.
     */
    public SAProxyContext(BaseContext parent, Context context) {
        super(parent, context);
    }
}

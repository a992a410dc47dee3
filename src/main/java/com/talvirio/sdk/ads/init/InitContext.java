package com.talvirio.sdk.ads.init;

import android.content.Context;

import com.talvirio.sdk.common.context.BaseContext;

/**
 * Registered as "aiad_init_context"; it holds no state of its own.
 */
public class InitContext extends BaseContext {

    public InitContext(BaseContext parent, Context context) {
        super(parent, context);
    }
}

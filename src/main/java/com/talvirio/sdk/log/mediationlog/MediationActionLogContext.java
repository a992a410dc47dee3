package com.talvirio.sdk.log.mediationlog;

import android.content.Context;

import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.log.ActionLogContext;

/**
 * The action log context used for mediation network events (action types 3000-3003).
 */
public class MediationActionLogContext extends ActionLogContext {

    /**
     * Adds nothing to ActionLogContext; the separate type is what MediationActionLog casts the
     * looked-up context to.
     */
    public MediationActionLogContext(BaseContext parent, Context context) {
        super(parent, context);
    }
}

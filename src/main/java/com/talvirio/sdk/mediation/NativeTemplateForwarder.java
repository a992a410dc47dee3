/*
 * Forwards the template events of a loaded native ad to the app's OnNativeShowListener for the
 * owner's pid. The listener is not held here; each event looks it up through the default
 * MainContext when the event arrives, so whichever listener is registered for the pid at that
 * moment receives it. If there is no default context or no listener for the pid, the event is only
 * logged.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.listener.OnNativeTemplateStateListener;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.log2.DebugLog;

class NativeTemplateForwarder implements OnNativeTemplateStateListener {
    final NativeInitListener owner;
    NativeTemplateForwarder(NativeInitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onTemplateClick() {
        DebugLog.log("[MediationManagerHelper]work for pid:" + owner.pid + ",mediation native click");
        // The cast assumes the default context is a MainContext; any other type would throw
        // ClassCastException here.
        MainContext context = ( MainContext)ContextProxy.getDefaultContext();
        if (context == null) {
            return;
        }

        OnNativeShowListener delegate = context.getTemplateNativeListener(owner.pid);
        if (delegate != null) {
            delegate.onTemplateClick();
        }
    }

    @Override
    public void onTemplateError(int code, String message) {
        // The code and message are logged before the context check, so they appear in the log even
        // when no listener is found.
        DebugLog.log("[MediationManagerHelper]work for pid:" + owner.pid + ",mediation native error" + ",code:" + code + ",message:" + message);
        MainContext context = ( MainContext)ContextProxy.getDefaultContext();
        if (context == null) {
            return;
        }

        OnNativeShowListener delegate = context.getTemplateNativeListener(owner.pid);
        if (delegate != null) {
            delegate.onTemplateError(code, message);
        }
    }

    @Override
    public void onTemplateImpression() {
        DebugLog.log("[MediationManagerHelper]work for pid:" + owner.pid + ",mediation native impression");
        MainContext context = ( MainContext)ContextProxy.getDefaultContext();
        if (context == null) {
            return;
        }

        OnNativeShowListener delegate = context.getTemplateNativeListener(owner.pid);
        if (delegate != null) {
            delegate.onTemplateImpression();
        }
    }

    @Override
    public void onTemplateLoadFailed() {

    }
}

/*
 * Relays native template click, error and impression events to the OnNativeShowListener that
 * MainContext stores for this listener's placement id. Each event is written to the debug log
 * first and is dropped without notice when MainContext or the show listener is missing. A template
 * load failure is only logged.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.listener.OnNativeTemplateStateListener;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.log2.DebugLog;

class NativeTemplateListener implements OnNativeTemplateStateListener {
    final String placementId;
    final AdRequestExecutor executor;

    NativeTemplateListener(AdRequestExecutor executor, String placementId) {
        this.executor = executor;
        this.placementId = placementId;
    }

    @Override
    public void onTemplateClick() {
        DebugLog.log("[AdRequestExecutor]work for pid:" + placementId + ",native click");
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        if (mainContext == null) {
            return;
        }
        // Fetched again on every event by this listener's own placementId, so whichever listener
        // is registered at that moment receives the event.
        OnNativeShowListener bannerShowListener = mainContext.getTemplateNativeListener(this.placementId);
        if (bannerShowListener != null) {
            bannerShowListener.onTemplateClick();
        }

        LogUtils.logErrorChunked("[AdRequestExecutor]", "onTemplateClick");
    }

    @Override
    public void onTemplateError(int errorCode, String errorMsg) {
        // The debug line is written before the context check, so errors are recorded even when
        // nobody receives them.
        DebugLog.log("[AdRequestExecutor]work for pid:" + placementId + ",native error,code:" + errorCode + ",message:" + errorMsg);
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        if (mainContext == null) {
            return;
        }
        OnNativeShowListener bannerShowListener = mainContext.getTemplateNativeListener(this.placementId);
        if (bannerShowListener != null) {
            // Code and message reach the app's listener unchanged.
            bannerShowListener.onTemplateError(errorCode, errorMsg);
        }

        LogUtils.logErrorChunked("[AdRequestExecutor]", "onTemplateError");
    }

    @Override
    public void onTemplateImpression() {
        DebugLog.log("[AdRequestExecutor]work for pid:" + placementId + ",native impression");
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        if (mainContext == null) {
            return;
        }
        OnNativeShowListener bannerShowListener = mainContext.getTemplateNativeListener(this.placementId);
        if (bannerShowListener != null) {
            bannerShowListener.onTemplateImpression();
        }
        // Includes the listener reference, so a null here shows that no show listener was
        // registered for the placement.
        LogUtils.logErrorChunked("[AdRequestExecutor]", "onTemplateImpression --- listener : " + bannerShowListener);
    }

    @Override
    public void onTemplateLoadFailed() {
        LogUtils.logErrorChunked("[AdRequestExecutor]", "onTemplateLoadFailed");
    }
}

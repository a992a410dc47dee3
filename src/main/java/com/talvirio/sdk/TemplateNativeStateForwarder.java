/*
 * Forwards template native events for one placement to the OnNativeShowListener that the default
 * MainContext holds for that placement, and logs each event. A load failure is only logged.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.listener.OnNativeTemplateStateListener;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.listener.OnNativeShowListener;

class TemplateNativeStateForwarder implements OnNativeTemplateStateListener {
    TemplateNativeStateForwarder(AdFetcherAgent adFetcherAgent, String placementId) {
        owner = adFetcherAgent;
        this.placementId = placementId;
    }
    final AdFetcherAgent owner;
    final String placementId;
    @Override
    public void onTemplateClick() {
        // Looked up on every event rather than kept, so a listener registered or removed later is
        // used at the next event. The default context must be a MainContext or the cast throws.
        OnNativeShowListener onNativeShowListener = ((MainContext)ContextProxy.getDefaultContext()).getTemplateNativeListener(placementId);
        if (onNativeShowListener != null) {
            onNativeShowListener.onTemplateClick();
        }

        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "onTemplateClick");
    }

    @Override
    public void onTemplateError(int code, String message) {
        OnNativeShowListener onNativeShowListener = ((MainContext)ContextProxy.getDefaultContext()).getTemplateNativeListener(placementId);
        if (onNativeShowListener != null) {
            onNativeShowListener.onTemplateError(code, message);
        }

        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "onTemplateError");
    }

    @Override
    public void onTemplateImpression() {
        OnNativeShowListener onNativeShowListener = ((MainContext)ContextProxy.getDefaultContext()).getTemplateNativeListener(placementId);
        if (onNativeShowListener != null) {
            onNativeShowListener.onTemplateImpression();
        }

        // The listener is logged as well, and the log shows null when none is registered.
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "onTemplateImpression --- listener : " + onNativeShowListener);
    }

    @Override
    public void onTemplateLoadFailed() {
        // Not passed to any OnNativeShowListener, so only the log records it.
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "onTemplateLoadFailed");
    }
}

/*
 * Forwards template display events for one placement to the app's OnNativeShowListener. The
 * listener is looked up in the default MainContext at each event, not at registration, so a
 * listener set after the load is still reached. A template load failure is only logged. Each event
 * is logged after it is forwarded.
 */
package com.talvirio.sdk.cache;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.listener.OnNativeTemplateStateListener;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.listener.OnNativeShowListener;

class NativeTemplateListener implements OnNativeTemplateStateListener {
    final CacheExecutor executor;
    final String placementId;

    NativeTemplateListener(CacheExecutor executor, String placementId) {
        this.executor = executor;
        this.placementId = placementId;
    }

    @Override
    public void onTemplateClick() {
        // Assumes the default context is a MainContext. Any other value makes the cast throw.
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        OnNativeShowListener nativeShowListener = mainContext.getTemplateNativeListener(placementId);
        // When no show listener is set for the placement, the event is only logged.
        if (nativeShowListener != null) {
            nativeShowListener.onTemplateClick();
        }
        LogUtils.logErrorChunked("NativeCacheExecutor", "onTemplateClick");
    }

    @Override
    public void onTemplateError(int errCode, String reason) {
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        // The error code and reason are passed on unchanged.
        OnNativeShowListener nativeShowListener = mainContext.getTemplateNativeListener(placementId);
        if (nativeShowListener != null) {
            nativeShowListener.onTemplateError(errCode, reason);
        }
        LogUtils.logErrorChunked("NativeCacheExecutor", "onTemplateError");
    }

    @Override
    public void onTemplateImpression() {
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        OnNativeShowListener nativeShowListener = mainContext.getTemplateNativeListener(placementId);
        if (nativeShowListener != null) {
            nativeShowListener.onTemplateImpression();
        }
        LogUtils.logErrorChunked("NativeCacheExecutor", "onTemplateImpression --- listener : " + nativeShowListener);
    }

    @Override
    public void onTemplateLoadFailed() {
        //no use now
        LogUtils.logErrorChunked("NativeCacheExecutor", "onTemplateLoadFailed");
    }
}

/*
 * Forwards template click, error and impression events for one placement id to the template
 * listener that fetcher.mainContext holds for it. When no listener is registered, the event is
 * dropped. Errors and load failures are logged with the fetcher's multi-native counters, and a
 * load failure is only logged.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.ads.listener.OnNativeTemplateStateListener;
import com.talvirio.sdk.common.LogUtils;

class TemplateStateListener implements OnNativeTemplateStateListener {
    final AdFetcherAgent fetcher;
    final String placementId;

    TemplateStateListener(AdFetcherAgent fetcher, String placementId) {
        this.fetcher = fetcher;
        this.placementId = placementId;
    }

    @Override
    public void onTemplateClick() {
        // The listener is looked up twice, once for the check and again for the call.
        if (fetcher.mainContext.getTemplateNativeListener(placementId) != null) {
            fetcher.mainContext.getTemplateNativeListener(placementId).onTemplateClick();
        }
    }

    @Override
    public void onTemplateError(int code, String message) {
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "load multi adapter template error----anotherRunTime:" + fetcher.anotherRunTime + "----noxmbiFinish:" + fetcher.telnonoFinished);

        if (fetcher.mainContext.getTemplateNativeListener(placementId) != null) {
            fetcher.mainContext.getTemplateNativeListener(placementId).onTemplateError(code, message);
        }
    }

    @Override
    public void onTemplateImpression() {
        if (fetcher.mainContext.getTemplateNativeListener(placementId) != null) {
            fetcher.mainContext.getTemplateNativeListener(placementId).onTemplateImpression();
        }
    }

    @Override
    public void onTemplateLoadFailed() {
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "load multi adapter template failed----anotherRunTime:" + fetcher.anotherRunTime + "----noxmbiFinish:" + fetcher.telnonoFinished);
    }
}

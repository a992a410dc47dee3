/*
 * Handles the Telnono native load result of a multi-native round, sharing telnonoFinished,
 * anotherFinished and runTime with MultiNativeAdapterLoadListener on the same fetcher. A non-empty
 * success list is cached whole through cacheNativeAds. Whichever side finishes second increments
 * runTime and calls loadMultiNativeAd again with fetcher.runPlacements. A failure and an empty
 * success lead to the same next step.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.OnNativeAdListener;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.listener.RequestNativeListener;

import java.util.List;

/**
 * Telnono half of a multi-native round; the next round starts only when both this load and the
 * other adapters have finished.
 */
class MultiNativeAdLoadCallback implements OnNativeAdListener {
    final AdFetcherAgent fetcher;
    final AdSize adSize;
    final int template;
    final RequestNativeListener listener;

    MultiNativeAdLoadCallback(AdFetcherAgent fetcher, AdSize adSize, int template, RequestNativeListener listener) {
        this.fetcher = fetcher;
        this.adSize = adSize;
        this.template = template;
        this.listener = listener;
    }

    @Override
    public void onNativeAdLoadFailed(NoxEvent noxEvent) {
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadMultiNative telnono result failed adapterFinish:" + fetcher.anotherFinished);
        // start the next round only once the other adapters are done too
        if (fetcher.anotherFinished) {
            fetcher.runTime += 1;
            fetcher.loadMultiNativeAd(adSize, fetcher.runPlacements, template, listener);
        }
        // Marked done after the check, so if the adapters are still running, their last answer
        // sees this flag and starts the next round.
        fetcher.telnonoFinished = true;
    }

    @Override
    public void onNativeAdLoadSuccess(List<NativeAd> ads) {
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadMultiNative telnono result success adapterFinish:" + fetcher.anotherFinished);
        // A null or empty list caches nothing but still counts as finished.
        if (ads != null && ads.size() > 0) {
            fetcher.cacheNativeAds(ads);
        }

        if (fetcher.anotherFinished) {
            fetcher.runTime += 1;
            fetcher.loadMultiNativeAd(adSize, fetcher.runPlacements, template, listener);
        }

        fetcher.telnonoFinished = true;
    }
}

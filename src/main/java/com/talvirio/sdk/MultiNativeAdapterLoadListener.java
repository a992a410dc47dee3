/*
 * Counts answers from the other mediation adapters of a multi-native round in
 * fetcher.anotherRunTime, one for each success or failure. When the count equals the number of
 * placements, it sets anotherFinished. If telnonoFinished is already set at that point, it also
 * increments runTime and starts the next round with fetcher.runPlacements. Only the first ad of a
 * successful list is cached.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.RequestNativeListener;

import java.util.List;

class MultiNativeAdapterLoadListener implements OnNativeLoadListener {
    final AdFetcherAgent fetcher;
    final List placements;
    final AdSize adSize;
    final int template;
    final RequestNativeListener listener;

    MultiNativeAdapterLoadListener(AdFetcherAgent fetcher, List placements, AdSize adSize, int template, RequestNativeListener listener) {
        this.fetcher = fetcher;
        this.placements = placements;
        this.adSize = adSize;
        this.template = template;
        this.listener = listener;
    }

    @Override
    public void onNativeLoadFailed(int errorCode, String errorMsg) {
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "load multi adapter failed----anotherRunTime:" + fetcher.anotherRunTime + "----noxmbiFinish:" + fetcher.telnonoFinished);
        // Incremented before the comparison, so with 3 placements the third answer moves the count
        // from 2 to 3 and closes the adapter side.
        fetcher.anotherRunTime++;
        // all adapters have answered; continue once the telnono load is done as well
        if (fetcher.anotherRunTime == placements.size()) {
            fetcher.anotherFinished = true;
            // If Telnono is not done yet, MultiNativeAdLoadCallback starts the round when its own
            // result arrives.
            if (fetcher.telnonoFinished) {
                fetcher.runTime += 1;
                fetcher.loadMultiNativeAd(adSize, fetcher.runPlacements, template, listener);
            }
        }
    }

    @Override
    public void onNativeLoadSuccess(List<NativeAd> ad) {
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "load multi adapter success----anotherRunTime:" + fetcher.anotherRunTime + "----noxmbiFinish:" + fetcher.telnonoFinished);
        fetcher.anotherRunTime++;

        if (ad != null && ad.size() > 0) {
            // Any ads after index 0 are dropped.
            fetcher.cacheNativeAd(ad.get(0));
        }

        // Only the answer that makes the count equal closes the side; answers that push the count
        // past the size do nothing more.
        if (fetcher.anotherRunTime == placements.size()) {
            fetcher.anotherFinished = true;
            if (fetcher.telnonoFinished) {
                fetcher.runTime += 1;
                fetcher.loadMultiNativeAd(adSize, fetcher.runPlacements, template, listener);
            }
        }
    }
}

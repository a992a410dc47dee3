package com.talvirio.sdk;

import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.listener.OnVideoLoadListener;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.entity.PlacementEntity;

import java.util.List;

/**
 * Tries ad units one after another: each answer bumps fullScreenVideoLoadTimes, and the next
 * load starts until every ad unit has answered.
 */
class FullScreenVideoLoadListener implements OnVideoLoadListener {
    final AdFetcherAgent fetcher;
    final OnVideoLoadListener listener;
    final List adUnits;
    final PlacementEntity placement;

    FullScreenVideoLoadListener(AdFetcherAgent fetcher, OnVideoLoadListener listener, List adUnits, PlacementEntity placement) {
        this.fetcher = fetcher;
        this.listener = listener;
        this.adUnits = adUnits;
        this.placement = placement;
    }

    @Override
    public void onLoadFailed(int errorCode, String errorMsg) {
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadFullScreenVideo load  failed");
        fetcher.fullScreenVideoLoadTimes++;
        // Only the error of the last ad unit reaches the listener; earlier errors just trigger
        // the next try.
        if (adUnits.size() == fetcher.fullScreenVideoLoadTimes) {
            if (listener != null) {
                listener.onLoadFailed(errorCode, errorMsg);
            }
        } else if (adUnits.size() > fetcher.fullScreenVideoLoadTimes) {
            fetcher.loadFullScreenVideo(placement, listener);
        }
    }

    @Override
    public void onLoadSuccess(VideoAd videoAd) {
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadFullScreenVideo load  success");
        // Counted before the null check so a null ad still uses up one ad unit.
        fetcher.fullScreenVideoLoadTimes++;

        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadFullScreenVideo load  success11111");
        if (videoAd != null) {
            LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadFullScreenVideo load  success222222");
            if (listener != null) {
                LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadFullScreenVideo load  success33333");
                listener.onLoadSuccess(videoAd);
            }
        } else if (adUnits.size() == fetcher.fullScreenVideoLoadTimes) {
            if (listener != null) {
                listener.onLoadFailed(-1, "no fill");
            }
        } else if (adUnits.size() > fetcher.fullScreenVideoLoadTimes) {
            fetcher.loadFullScreenVideo(placement, listener);
        }
    }
}

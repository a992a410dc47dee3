package com.talvirio.sdk;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.common.DevWarnings;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.entity.PlacementEntity;

import java.util.List;

/**
 * Interstitial waterfall: each answer increments interstitialLoadTimes, and loading goes on
 * through the ad units until one returns an ad or all have answered.
 */
class InterstitialAdLoadListener implements OnInterstitialLoadListener {
    final AdFetcherAgent fetcher;
    final OnInterstitialLoadListener listener;
    final List adUnits;
    final PlacementEntity placement;

    InterstitialAdLoadListener(AdFetcherAgent fetcher, OnInterstitialLoadListener listener, List adUnits, PlacementEntity placement) {
        this.fetcher = fetcher;
        this.listener = listener;
        this.adUnits = adUnits;
        this.placement = placement;
    }

    @Override
    public void onInterstitialLoadFailed(int errorCode, String errorMsg) {
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadInterstitial load  failed");
        fetcher.interstitialLoadTimes++;
        // A failure before the last ad unit is hidden from the listener and starts the next load
        // instead.
        if (adUnits.size() == fetcher.interstitialLoadTimes) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(errorCode, errorMsg);
            }
        } else if (adUnits.size() > fetcher.interstitialLoadTimes) {
            fetcher.loadInterstitial(placement, listener);
        }
    }

    @Override
    public void onInterstitialLoadSuccess(InterstitialAd interstitialAd) {
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "loadInterstitial load  success");
        // Incremented before the null check so a null ad still counts as one tried ad unit.
        fetcher.interstitialLoadTimes++;
        if (interstitialAd != null) {
            String adId = interstitialAd.getAdId();
            String networkSourceName = interstitialAd.getNetworkSourceName();

            if (TextUtils.isEmpty(adId)) {
                DevWarnings.warn("adId must not be null,check that if you generate or not!");
            }

            if (TextUtils.isEmpty(networkSourceName)) {
                DevWarnings.warn("networkSourceName must not be null,check that if you generate or not!");
            }
            // Registered even when adId or networkSourceName is empty; those cases only warn.
            AdPlacementManager.getInstance().addInterstitialPlacementSourceByAdId(adId, interstitialAd);
            if (listener != null) {
                listener.onInterstitialLoadSuccess(interstitialAd);
            }
        } else if (adUnits.size() == fetcher.interstitialLoadTimes) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "no fill");
            }
        } else if (adUnits.size() > fetcher.interstitialLoadTimes) {
            fetcher.loadInterstitial(placement, listener);
        }
    }
}

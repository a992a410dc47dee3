/*
 * Counts each rewarded video ad unit's answer in fetcher.rewardedLoadTimes. It then either reports
 * to the caller's listener or calls fetcher.loadRewardedVideo again with the same placement and
 * listener. A filled ad is registered in AdPlacementManager by its id before the listener's
 * onLoadSuccess. An empty id or network name only raises developer warnings. A null ad on the last
 * unit becomes onLoadFailed -1 "no fill".
 */
package com.talvirio.sdk;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.common.DevWarnings;
import com.talvirio.sdk.entity.PlacementEntity;

import java.util.List;

/**
 * Rewarded waterfall: rewardedLoadTimes counts answers, and the next ad unit is loaded until one
 * fills or all have answered.
 */
class RewardedVideoAdLoadListener implements OnRewardedVideoLoadListener {
    final AdFetcherAgent fetcher;
    final OnRewardedVideoLoadListener listener;
    final List adUnits;
    final PlacementEntity placement;

    RewardedVideoAdLoadListener(AdFetcherAgent fetcher, OnRewardedVideoLoadListener listener, List adUnits, PlacementEntity placement) {
        this.fetcher = fetcher;
        this.listener = listener;
        this.adUnits = adUnits;
        this.placement = placement;
    }

    @Override
    public void onLoadFailed(int errorCode, String errorMsg) {
        fetcher.rewardedLoadTimes++;
        // Only the last ad unit's error is passed to the listener; earlier failures move on.
        if (adUnits.size() == fetcher.rewardedLoadTimes) {
            if (listener != null) {
                listener.onLoadFailed(errorCode, errorMsg);
            }
        } else if (adUnits.size() > fetcher.rewardedLoadTimes) {
            // With two ad units, the first failure makes the count 1, which is below 2, so the
            // next load starts; the second failure makes 2 and reaches the listener. Once the
            // count is past the size, neither branch runs and the answer is dropped.
            fetcher.loadRewardedVideo(placement, listener);
        }
    }

    @Override
    public void onLoadSuccess(RewardedVideoAd rewardedVideoAd) {
        // Counted before the null check so a null ad still uses up one ad unit.
        fetcher.rewardedLoadTimes++;
        if (rewardedVideoAd != null) {
            String adId = rewardedVideoAd.getAdId();
            String networkSourceName = rewardedVideoAd.getNetworkSourceName();

            if (TextUtils.isEmpty(adId)) {
                DevWarnings.warn("adId must not be null,check that if you generate or not!");
            }

            if (TextUtils.isEmpty(networkSourceName)) {
                DevWarnings.warn("networkSourceName must not be null,check that if you generate or not!");
            }

            // Registered before the listener call, even when adId is empty.
            AdPlacementManager.getInstance().addRewardedVideoPlacementSource(adId, rewardedVideoAd);

            if (listener != null) {
                listener.onLoadSuccess(rewardedVideoAd);
            }
        } else if (adUnits.size() == fetcher.rewardedLoadTimes) {
            if (listener != null) {
                listener.onLoadFailed(-1, "no fill");
            }
        } else if (adUnits.size() > fetcher.rewardedLoadTimes) {
            fetcher.loadRewardedVideo(placement, listener);
        }
    }
}

/*
 * Shows a cached interstitial or rewarded video ad. Each show method checks the ad and its network
 * source name, finds an adapter for that source through AdUnitManager, logs a show event with the
 * placement's cached count, and then hands the ad to the adapter with a callback that wraps the
 * caller's listener. Each failed check reports error code -1 with a message to the listener, if
 * one is given, and the adapter is never called.
 */
package com.talvirio.sdk.mediation;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.other.FirebaseLog;

/**
 * This is the ad manager to display the ad content
 *
 */
public class AdShowManager {

    /**
     * Created on the first getInstance call and shared after that.
     */
    private static AdShowManager instance;

    public static AdShowManager getInstance() {
        if (instance == null) {
            instance = new AdShowManager();
        }
        return instance;
    }

    /**
     * Display the ad content for the interstitial ad
     *
     */
    public void showInterstitial(InterstitialAd interstitialAd, OnInterstitialShowListener listener) {
        if (interstitialAd == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "ad source error");
            }
            return;
        }

        // Interstitials are checked only for a source name; an empty placement id still goes
        // through, unlike the rewarded path.
        String namedSource = interstitialAd.getNetworkSourceName();
        if (TextUtils.isEmpty(namedSource)) {
            if (listener != null) {
                listener.onInterstitialError(-1, "ad params error");
            }
            return;
        }

        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(namedSource);
        if (adapter == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "not found adapter");
            }
            return;
        }

        String pid = interstitialAd.getPlacementId();
        String sid = interstitialAd.getSourceId();
        String aid = interstitialAd.getAppId();
        // The total cached count for pid is read before the adapter is asked to show.
        int remainingCount = AdPoolManager.getInstance().getTotalCachedCount(pid);
        FirebaseLog.getInstance().trackSDKShowEvent(pid, sid, aid, namedSource, remainingCount);

        // The callback forwards adapter events to the listener and logs clicks.
        adapter.showInterstitialAd(interstitialAd, new InterstitialShowCallback(this, listener, interstitialAd));
    }

    /**
     * Displays the ad content of the reward class ad
     *
     */
    public void showRewardedVideo(RewardedVideoAd rewardedVideoAd, OnRewardedVideoShowListener listener) {
        if (rewardedVideoAd == null) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "ad source error");
            }
            return;
        }

        String pid = rewardedVideoAd.getPlacementId();
        String namedSource = rewardedVideoAd.getNetworkSourceName();
        // Rewarded videos need both a placement id and a source name.
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(namedSource)) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "ad params error");
            }
            return;
        }

        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(namedSource);
        if (adapter == null) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "not found adapter");
            }
            return;
        }

        String sid = rewardedVideoAd.getSourceId();
        String aid = rewardedVideoAd.getAppId();
        int remainCount = AdPoolManager.getInstance().getTotalCachedCount(pid);
        FirebaseLog.getInstance().trackSDKShowEvent(pid, sid, aid, namedSource, remainCount);

        // The callback translates adapter video events into the public rewarded listener's calls.
        adapter.showRewardedVideo(rewardedVideoAd, new RewardedVideoShowCallback(this, listener, rewardedVideoAd));
    }
}

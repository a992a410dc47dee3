// A stand-in for the AppLovin SDK 9.x (with MAX), which can't be had here: only what the SDK's code calls.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.StubHooks;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/** One per ad unit; a shown ad earns a reward of one. */
public class MaxRewardedAd {

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd ad;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd rewardedAd = instances.get(adUnitId);
        if (rewardedAd == null) {
            rewardedAd = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, rewardedAd);
        }
        return rewardedAd;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        int error = StubHooks.takeLoadError();
        StubHooks.post(() -> {
            if (error != 0) {
                listener.onAdLoadFailed(adUnitId, error);
                return;
            }
            ad = new MaxAd() {
            };
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    /**
     * Each show fires the whole sequence at once and rewards an amount of 1, whereas in MAX these
     * follow the user's viewing and the reward set for the ad unit.
     */
    public void showAd() {
        MaxAd shown = ad;
        ad = null;
        StubHooks.post(() -> {
            listener.onAdDisplayed(shown);
            listener.onRewardedVideoStarted(shown);
            listener.onRewardedVideoCompleted(shown);
            listener.onUserRewarded(shown, () -> 1);
            listener.onAdHidden(shown);
        });
    }
}

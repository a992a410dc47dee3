// A stand-in for Google Mobile Ads, which can't be had here: a rewarded ad. A load answers on the
// main looper; a show opens the ad, earns a reward of 10 and closes, and it can be shown once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StubHooks;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public class RewardedAd {

    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        load(callback);
    }

    public void loadAd(PublisherAdRequest request, RewardedAdLoadCallback callback) {
        load(callback);
    }

    private void load(RewardedAdLoadCallback callback) {
        StubHooks.answerLoad(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        }, callback::onRewardedAdFailedToLoad);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows even when not loaded, while the real ad calls onRewardedAdFailedToShow instead.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        loaded = false;
        StubHooks.post(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(() -> 10);
            callback.onRewardedAdClosed();
        });
    }
}

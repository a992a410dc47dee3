// A stand-in for Google Mobile Ads, which can't be had here: the reward a rewarded ad pays.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    /**
     * Lacks getType, which the real RewardItem has.
     */
    int getAmount();
}

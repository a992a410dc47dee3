/*
 * Delivers the loaded rewarded ad, or a failure code and message.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.RewardedVideoAd;

public interface OnRewardedVideoLoadListener {

    void onLoadSuccess(RewardedVideoAd ad);

    void onLoadFailed(int code, String message);
}

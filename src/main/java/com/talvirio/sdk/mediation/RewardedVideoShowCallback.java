/*
 * Receives an adapter's video show events and passes each one to the matching call on an optional
 * public rewarded video listener; for example, onVideoStart becomes onRewardedVideoStart. A click
 * is also logged with the ad's placement, source, app id and network source name. Each event is
 * forwarded only when a listener was given.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.other.FirebaseLog;

class RewardedVideoShowCallback implements OnAdapterVideoShowListener {

    final OnRewardedVideoShowListener listener;

    final RewardedVideoAd ad;

    final AdShowManager manager;


    RewardedVideoShowCallback(AdShowManager manager, OnRewardedVideoShowListener listener, RewardedVideoAd rewardedVideoAd) {
        this.manager = manager;
        this.listener = listener;
        this.ad = rewardedVideoAd;

    }

    @Override
    public void onVideoClick() {
        if (listener != null) {
            listener.onRewardedVideoClick();
        }

        // The click is logged after forwarding, whether or not a listener exists.
        String pid = ad.getPlacementId();
        String sid = ad.getSourceId();
        String aid = ad.getAppId();
        String nsname = ad.getNetworkSourceName();
        FirebaseLog.getInstance().trackSDKClickEvent(pid, sid, aid, nsname);
    }

    @Override
    public void onVideoClose() {
        if (listener != null) {
            listener.onRewardedVideoClose();
        }
    }

    @Override
    public void onVideoError(int error, String msg) {
        if (listener != null) {
            listener.onRewardedVideoError(error, msg);
        }
    }

    @Override
    public void onVideoFinish() {
        if (listener != null) {
            listener.onRewardedVideoFinish();
        }
    }

    @Override
    public void onVideoPlaying() {
        if (listener != null) {
            listener.onRewardedVideoPlaying();
        }
    }

    /**
     * Only the reward name reaches the public listener; the amount is not passed on.
     */
    @Override
    public void onVideoRewarded(String name, String amount) {
        if (listener != null) {
            listener.onRewardedVideoRewarded(name);
        }
    }

    @Override
    public void onVideoStart() {
        if (listener != null) {
            listener.onRewardedVideoStart();
        }
    }
}

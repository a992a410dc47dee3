/*
 * Maps the mediation layer's video show events onto the exported rewarded video listener, each
 * onVideoX becoming the matching onRewardedVideoX. It forwards the same seven events the same way
 * as RewardedVideoShowAdapter, listing them in a different order. Every call is skipped when the
 * listener is null.
 */
package com.talvirio.sdk.ads;

import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;

class RewardedVideoShowListenerAdapter implements OnAdapterVideoShowListener {
    final MainContext context;
    /**
     * May be null, since every callback checks it first; built with null, this adapter swallows
     * all events.
     */
    final OnRewardedVideoShowListener listener;

    RewardedVideoShowListenerAdapter(MainContext context, OnRewardedVideoShowListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onVideoStart() {
        if (listener != null) {
            listener.onRewardedVideoStart();
        }
    }

    @Override
    public void onVideoPlaying() {
        if (listener != null) {
            listener.onRewardedVideoPlaying();
        }
    }

    @Override
    public void onVideoFinish() {
        if (listener != null) {
            listener.onRewardedVideoFinish();
        }
    }

    @Override
    public void onVideoClose() {
        if (listener != null) {
            listener.onRewardedVideoClose();
        }
    }

    @Override
    public void onVideoError(int errorCode, String errorMsg) {
        // The code and message reach the exported listener unchanged; no error codes are mapped
        // here.
        if (listener != null) {
            listener.onRewardedVideoError(errorCode, errorMsg);
        }
    }

    @Override
    public void onVideoClick() {
        if (listener != null) {
            listener.onRewardedVideoClick();
        }
    }

    /**
     * Only the first argument, the amount, is passed on; the placement id is dropped.
     */
    @Override
    public void onVideoRewarded(String amount, String placementId) {
        if (listener != null) {
            listener.onRewardedVideoRewarded(amount);
        }
    }
}

/*
 * Translates the mediation layer's generic video show callbacks into the exported rewarded video
 * listener, mapping each onVideoX event to onRewardedVideoX one to one. A null listener makes
 * every event a no-op. The reward event carries two values from the mediation side but only one on
 * the exported side.
 */
package com.talvirio.sdk.ads;

import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;

class RewardedVideoShowAdapter implements OnAdapterVideoShowListener {
    final MainContext context;
    /**
     * Receives every forwarded event; it may be null, which each callback checks before calling.
     */
    final OnRewardedVideoShowListener listener;
    RewardedVideoShowAdapter(MainContext context, OnRewardedVideoShowListener listener){
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onVideoClick() {
        if(listener != null){
            listener.onRewardedVideoClick();
        }
    }

    @Override
    public void onVideoClose() {
        if(listener != null){
            listener.onRewardedVideoClose();
        }
    }

    /**
     * The error code and message pass through unchanged, so they mean whatever the mediation
     * adapter reported.
     */
    @Override
    public void onVideoError(int errorCode, String errorMsg) {
        if(listener != null){
            listener.onRewardedVideoError(errorCode, errorMsg);
        }
    }

    @Override
    public void onVideoFinish() {
        if(listener != null){
            listener.onRewardedVideoFinish();
        }
    }

    @Override
    public void onVideoPlaying() {
        if(listener != null){
            listener.onRewardedVideoPlaying();
        }
    }

    /**
     * Only the amount reaches the exported listener; the placement id is discarded.
     */
    @Override
    public void onVideoRewarded(String amount, String placementId) {
        if(listener != null){
            listener.onRewardedVideoRewarded(amount);
        }
    }

    @Override
    public void onVideoStart() {
        if(listener != null){
            listener.onRewardedVideoStart();
        }
    }
}

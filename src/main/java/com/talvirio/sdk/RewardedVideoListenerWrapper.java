/*
 * Wraps an app's rewarded video listener: each callback is passed on to it when it is non-null,
 * and start, click and error callbacks are also tracked as step events through FirebaseLog under
 * the placement id. AdSdkImpl.showRewardedVideo creates one per show call and passes it down as
 * the listener.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.other.FirebaseLog;

class RewardedVideoListenerWrapper implements OnRewardedVideoShowListener {
    final AdSdkImpl sdk;
    final OnRewardedVideoShowListener listener;
    final String placementId;

    RewardedVideoListenerWrapper(AdSdkImpl sdk, OnRewardedVideoShowListener listener, String placementId) {
        this.sdk = sdk;
        this.listener = listener;
        this.placementId = placementId;
    }

    @Override
    public void onRewardedVideoStart() {
        if (listener != null) {
            listener.onRewardedVideoStart();
        }
        // Tracked even when the app passed no listener, so the impression step is recorded for
        // every start.
        FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_ad_impression"
                , placementId);

    }

    @Override
    public void onRewardedVideoRewarded(String reward) {
        if (listener != null) {
            listener.onRewardedVideoRewarded(reward);
        }
    }

    @Override
    public void onRewardedVideoFinish() {
        if (listener != null) {
            listener.onRewardedVideoFinish();
        }
    }


    @Override
    public void onRewardedVideoError(int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onRewardedVideoError(errorCode, errorMsg);
        }
        // Tracks the code and message with the placement id, including the 2001 and 2009 errors
        // raised by playRewardedVideo before any ad is shown.
        FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_request_error"
                , placementId, errorCode, errorMsg);
    }

    @Override
    public void onRewardedVideoClick() {
        if (listener != null) {
            listener.onRewardedVideoClick();
        }
        // Tracked after the app's listener has run, so the click step is recorded even if that
        // listener does nothing.
        FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_ad_click"
                , placementId);
    }

    @Override
    public void onRewardedVideoPlaying() {
        if (listener != null) {
            listener.onRewardedVideoPlaying();
        }
    }

    @Override
    public void onRewardedVideoClose() {
        if (listener != null) {
            listener.onRewardedVideoClose();
        }
    }
}

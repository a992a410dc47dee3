/*
 * Forwards one placement's rewarded-video adapter events to the app's listener, which may be null.
 * After an error or a close, it asks the manager to load the next video for the same source
 * channel and placement, passing a null listener. The manager, placement id, listener and source
 * channel are fixed at construction.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.log2.DebugLog;

class MediationVideoListener implements OnAdapterVideoShowListener {

    final MediationManagerHelper mediationManager;
    final String placementId;
    final OnRewardedVideoShowListener listener;
    final String sourceChannel;

    MediationVideoListener(MediationManagerHelper mediationManager,
                           String placementId,
                           OnRewardedVideoShowListener listener,
                           String sourceChannel) {
        this.mediationManager = mediationManager;
        this.placementId = placementId;
        this.listener = listener;
        this.sourceChannel = sourceChannel;
    }

    @Override
    public void onVideoStart() {
        DebugLog.log("[MediationManagerHelper]work for pid:" + placementId + ",mediation reward start");

        // Every callback checks listener for null, so an instance built without an app listener
        // still logs and still triggers reloads.
        if (listener != null) {
            listener.onRewardedVideoStart();
        }
    }

    @Override
    public void onVideoFinish() {
        DebugLog.log("[MediationManagerHelper]work for pid:" + placementId + ",mediation reward finish");

        if (listener != null) {
            listener.onRewardedVideoFinish();
        }

    }

    @Override
    public void onVideoError(int errCode, String msg) {
        DebugLog.log("[MediationManagerHelper]work for pid:" + placementId + ",mediation reward error,code:" + errCode + ",message:" + msg);

        // The error reaches the app before the reload starts. The reload runs whether or not a
        // listener is set, and it is given no load listener.
        if (listener != null) {
            listener.onRewardedVideoError(errCode, msg);
        }

        //重新加载下一个
        mediationManager.loadRewardedVideo(sourceChannel, placementId, null);
    }

    @Override
    public void onVideoClick() {
        DebugLog.log("[MediationManagerHelper]work for pid:" + placementId + ",mediation reward click");

        if (listener != null) {
            listener.onRewardedVideoClick();
        }
    }

    @Override
    public void onVideoClose() {
        DebugLog.log("[MediationManagerHelper]work for pid:" + placementId + ",mediation reward close");

        // Closing also starts a preload, so the next show for this placement has a video loading.
        // As with errors, the reload is not tied to the app listener.
        if (listener != null) {
            listener.onRewardedVideoClose();
        }

        //关闭后预加载
        mediationManager.loadRewardedVideo(sourceChannel, placementId, null);
    }

    @Override
    public void onVideoPlaying() {
        DebugLog.log("[MediationManagerHelper]work for pid:" + placementId + ",mediation reward playing");

        if (listener != null) {
            listener.onRewardedVideoPlaying();
        }
    }

    @Override
    public void onVideoRewarded(String transId, String pId) {
        // Logs the pId passed to this callback, not the stored placementId. Only transId is
        // forwarded, because the app listener takes a single argument.
        DebugLog.log("[MediationManagerHelper]work for pid:" + pId + ",mediation reward rewarded");

        if (listener != null) {
            listener.onRewardedVideoRewarded(transId);
        }

    }

}

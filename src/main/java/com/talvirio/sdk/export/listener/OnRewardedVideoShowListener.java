/*
 * Receives the playback events of a shown rewarded video, from start to close; the reward arrives
 * as one String and errors as a code and a message.
 */
package com.talvirio.sdk.export.listener;

public interface OnRewardedVideoShowListener {

    void onRewardedVideoStart();

    void onRewardedVideoPlaying();

    void onRewardedVideoFinish();

    void onRewardedVideoClose();

    void onRewardedVideoClick();

    void onRewardedVideoRewarded(String reward);

    void onRewardedVideoError(int errorCode, String errorMsg);
}

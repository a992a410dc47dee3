/*
 * Signals only whether rewarded video initialization succeeded, without details.
 */
package com.talvirio.sdk.ads.listener;

public interface OnRewardedVideoInitListener {

    void onInitSuccess();

    void onInitFailed();
}

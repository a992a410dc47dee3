/*
 * Relays seven rewarded video playback events from the SDK to a NoxRewardVideoAdListener, logging
 * each before passing it on. The events are start, playing, close, finish, reward, error and
 * click. A null listener is accepted; every callback checks for it and then only logs.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;

public class OnRewardVideoShowListenerProxy implements OnRewardedVideoShowListener {

    private static final String TAG = "RewardShowListenerProxy";

    /**
     * Set once in the constructor and read by every callback.
     */
    private NoxRewardVideoAdListener mListener;

    public OnRewardVideoShowListenerProxy(NoxRewardVideoAdListener listener){
        this.mListener = listener;
    }

    @Override
    public void onRewardedVideoStart() {
        PluginUtils.e(TAG, "onRewardedVideoStart");
        if(mListener != null){
            mListener.onRewardedVideoStart();
        }
    }

    @Override
    public void onRewardedVideoPlaying() {
        PluginUtils.e(TAG, "onRewardedVideoStart");
        if(mListener != null){
            mListener.onRewardedVideoPlaying();
        }
    }

    @Override
    public void onRewardedVideoClose() {
        PluginUtils.e(TAG, "onRewardedVideoClose");
        if(mListener != null){
            mListener.onRewardedVideoClose();
        }
    }

    @Override
    public void onRewardedVideoFinish() {
        PluginUtils.e(TAG, "onRewardedVideoFinish");
        if(mListener != null){
            mListener.onRewardedVideoFinish();
        }
    }

    @Override
    public void onRewardedVideoRewarded(String data) {
        // The reward data string is passed on as received and is not included in the log line.
        PluginUtils.e(TAG, "onRewardedVideoRewarded");
        if(mListener != null){
            mListener.onRewardedVideoRewarded(data);
        }
    }

    @Override
    public void onRewardedVideoError(int errorCode, String errorMsg) {
        // The code and message are logged before they are forwarded unchanged.
        PluginUtils.e(TAG, "onRewardedVideoError errorCode:" + errorCode + "---errorMsg:" + errorMsg);
        if(mListener != null){
            mListener.onRewardedVideoError(errorCode, errorMsg);
        }
    }

    @Override
    public void onRewardedVideoClick() {
        PluginUtils.e(TAG, "onRewardedVideoClick");
        if(mListener != null){
            mListener.onRewardedVideoClick();
        }
    }
}

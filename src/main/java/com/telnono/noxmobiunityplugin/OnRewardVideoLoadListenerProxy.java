/*
 * Forwards rewarded video load success and failure from the SDK to a NoxRewardVideoAdListener
 * after logging them. When the listener is null, it only logs.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.entity.AiadVideo;
import com.talvirio.sdk.export.listener.OnVideoLoadListener;

public class OnRewardVideoLoadListenerProxy implements OnVideoLoadListener {

    private static final String TAG = "RewardLoadListenerProxy";

    private NoxRewardVideoAdListener mListener;

    public OnRewardVideoLoadListenerProxy(NoxRewardVideoAdListener listener){
        this.mListener = listener;
    }

    @Override
    public void onLoadSuccess(AiadVideo ad) {
        PluginUtils.e(TAG, "onLoadSuccess");
        if(mListener != null){
            mListener.onLoadSuccess(ad);
        }
    }

    @Override
    public void onLoadFailed(int errorCode, String errorMsg) {
        // The SDK's error code and message reach the listener unchanged.
        PluginUtils.e(TAG, "onLoadFailed errorCode:" + errorCode + "---errorMsg:" + errorMsg);
        if(mListener != null){
            mListener.onLoadFailed(errorCode, errorMsg);
        }
    }
}

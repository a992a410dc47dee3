/*
 * Unity-side listener that carries the load callbacks of the export OnVideoLoadListener and the
 * events of OnRewardedVideoShowListener with the same signatures, though it extends neither.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.entity.AiadVideo;

/**
 * Implemented by Unity C# (AndroidJavaProxy).
 */
public interface NoxRewardVideoAdListener {

    void onLoadSuccess(AiadVideo ad);

    void onLoadFailed(int errorCode, String errorMsg);

    void onRewardedVideoStart();

    void onRewardedVideoPlaying();

    void onRewardedVideoClose();

    void onRewardedVideoFinish();

    void onRewardedVideoRewarded(String data);

    void onRewardedVideoError(int errorCode, String errorMsg);

    void onRewardedVideoClick();
}

/*
 * Unity-side listener that carries the load callbacks of OnVideoLoadListener and the playback
 * events of OnVideoShowListener with the same signatures, extending neither.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.entity.AiadVideo;

/**
 * Implemented by Unity C# (AndroidJavaProxy).
 */
public interface NoxVideoAdListener {

    void onLoadSuccess(AiadVideo ad);

    void onLoadFailed(int code, String msg);

    void onVideoStart();

    void onVideoPlaying();

    void onVideoClose();

    void onVideoFinish();

    void onVideoError(int code, String msg);

    void onVideoClick();
}

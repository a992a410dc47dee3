/*
 * Receives the playback events of a shown video, from start to close, with errors as a code and a
 * message.
 */
package com.talvirio.sdk.export.listener;

public interface OnVideoShowListener {

    void onVideoStart();

    void onVideoPlaying();

    void onVideoFinish();

    void onVideoClose();

    void onVideoClick();

    void onVideoError(int errorCode, String errorMsg);
}

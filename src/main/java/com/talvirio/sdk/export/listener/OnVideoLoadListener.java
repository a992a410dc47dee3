package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.export.entity.AiadVideo;

/**
 * Export-side load listener, used by the Unity plug-in; not ads.listener.OnVideoLoadListener.
 */
public interface OnVideoLoadListener {

    /**
     * Success passes the loaded AiadVideo, and failure passes a code and message.
     */
    void onLoadSuccess(AiadVideo ad);

    void onLoadFailed(int code, String msg);
}

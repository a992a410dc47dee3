package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.VideoAd;

/**
 * Internal load callbacks; not the export interface of the same name, which takes AiadVideo.
 */
public interface OnVideoLoadListener {

    void onLoadSuccess(VideoAd ad);

    /**
     * Failure gives a code and message but passes no ad.
     */
    void onLoadFailed(int code, String message);
}

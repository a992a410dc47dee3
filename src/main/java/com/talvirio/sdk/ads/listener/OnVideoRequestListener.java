/*
 * Result of a video request: the ad, or a code and message.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.VideoAd;

public interface OnVideoRequestListener {

    void onRequestSuccess(VideoAd ad);

    void onRequestFailed(int code, String message);
}

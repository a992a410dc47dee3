/*
 * Callback pair reporting a loaded VideoAd, or an error code and message.
 */
package com.talvirio.sdk.ads.cache;

import com.talvirio.sdk.ads.entity.VideoAd;

public interface VideoLoadCallback {
    void loadSuccess(VideoAd videoAd);
    void loadFailed(int errorCode, String errorMessage);
}

/*
 * Native load result: the list of loaded ads, or a NoxEvent describing the failure.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.export.entity.NoxEvent;

import java.util.List;

public interface OnNativeAdListener {

    void onNativeAdLoadSuccess(List<NativeAd> ads);

    void onNativeAdLoadFailed(NoxEvent event);
}

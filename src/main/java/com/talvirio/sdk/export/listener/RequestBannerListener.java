/*
 * Receives the outcome of a banner request as a NoxEvent together with the AiadBanner.
 */
package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.export.entity.AiadBanner;
import com.talvirio.sdk.export.entity.NoxEvent;

public interface RequestBannerListener {

    void onRequestFinish(NoxEvent event, AiadBanner banner);
}

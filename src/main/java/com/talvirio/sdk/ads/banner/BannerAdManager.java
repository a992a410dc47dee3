/*
 * Records, for each placement id, whether its banner was last shown or hidden, and logs every
 * change.
 */
package com.talvirio.sdk.ads.banner;

import com.talvirio.sdk.common.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the last visibility of each banner placement (shown = true, hidden = false).
 */
public class BannerAdManager {

    private static BannerAdManager instance;

    private final Map<String, Boolean> bannerVisibility = new HashMap<>();

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static BannerAdManager getInstance() {
        if (null == instance) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    public void onBannerHidden(String placementId) {
        // A later event overwrites the earlier one, so only the latest state per placement is
        // kept.
        bannerVisibility.put(placementId, false);
        LogUtils.logErrorChunked("BannerAdManager", "onBannerHidden---placementId:" + placementId);
    }

    public void onBannerShown(String placementId) {
        bannerVisibility.put(placementId, true);
        LogUtils.logErrorChunked("BannerAdManager", "onBannerShown---placementId:" + placementId);
    }
}

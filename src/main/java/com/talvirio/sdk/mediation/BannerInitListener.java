/*
 * Waits for a mediation adapter to finish initialising, then starts a banner load for one pid and
 * hands the load's callbacks to a MediationBannerListener built from this object. Unlike the
 * interstitial and rewarded init listeners, an init failure here does not schedule a retry.
 * Instead it reports the failure and clears the pid's retry count and loading flag in the manager.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterInitListener;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

class BannerInitListener implements OnAdapterInitListener {

    final MediationManagerHelper manager;

    final AbstractAdapter adapter;

    final AdUnitEntity adUnit;

    final AdSize adSize;

    final PlacementEntity placement;

    final String pid;

    final String sourceChannel;

    final OnAdCacheStartListener listener;


    BannerInitListener(MediationManagerHelper manager, AbstractAdapter adapter, AdUnitEntity adUnit, AdSize adSize, PlacementEntity placement, String pid, String sourceChannel, OnAdCacheStartListener listener) {
        this.manager = manager;
        this.adapter = adapter;
        this.adUnit = adUnit;
        this.adSize = adSize;
        this.placement = placement;
        this.pid = pid;
        this.sourceChannel = sourceChannel;
        this.listener = listener;
    }

    @Override
    public void onInitFailed() {
        if (listener != null) {
            listener.startFailed(-1, "adapter init error");
        }
        // Resetting both entries leaves the pid with no retries counted and no longer marked as
        // loading once this attempt ends.
        manager.retryCounts.put(pid, 0);
        manager.loadingFlags.put(pid, false);
    }

    @Override
    public void onInitSuccess() {
        adapter.loadBannerAd(adUnit, adSize, placement, null, new MediationBannerListener(this));
    }
}

/*
 * Waits for a mediation adapter to initialise, then loads an interstitial for one pid and routes
 * the result to an InterstitialLoadForwarder that reads this object's fields. An init failure and
 * a later load failure both go to the manager's retryInterstitialLoad with the same channel, pid
 * and cache listener.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterInitListener;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

class InterstitialInitListener implements OnAdapterInitListener {

    final MediationManagerHelper manager;

    final AbstractAdapter adapter;

    final AdUnitEntity adUnit;

    final PlacementEntity placement;

    final String pid;

    final String sourceChannel;

    final OnAdCacheStartListener listener;

    InterstitialInitListener(MediationManagerHelper manager, AbstractAdapter adapter, AdUnitEntity adUnit, PlacementEntity placement, String pid, String sourceChannel, OnAdCacheStartListener listener) {
        this.manager = manager;
        this.adapter = adapter;
        this.adUnit = adUnit;
        this.placement = placement;
        this.pid = pid;
        this.sourceChannel = sourceChannel;
        this.listener = listener;
    }

    @Override
    public void onInitFailed() {
        manager.retryInterstitialLoad(sourceChannel, pid, listener);
    }

    @Override
    public void onInitSuccess() {
        // The qualified this passes this listener as the forwarder's owner, which gives the
        // forwarder the pid, channel and listener it needs for retries and caching.
        adapter.loadInterstitialAd(adUnit, null, placement, new InterstitialLoadForwarder(InterstitialInitListener.this));
    }
}

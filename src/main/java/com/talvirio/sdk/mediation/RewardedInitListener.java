/*
 * Waits for adapter initialisation, then loads a rewarded video for one pid and hands the result
 * to a RewardedLoadForwarder that reads this object's pid, channel and cache listener. An init
 * failure goes to the manager's retryRewardedVideoLoad, the same path a load failure takes. The
 * banner and native init listeners instead end the attempt on init failure.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterInitListener;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

class RewardedInitListener implements OnAdapterInitListener {

    final MediationManagerHelper manager;

    final AbstractAdapter adapter;

    final AdUnitEntity adUnit;

    final PlacementEntity placement;

    final String pid;

    final String sourceChannel;

    final OnAdCacheStartListener listener;

    RewardedInitListener(MediationManagerHelper manager, AbstractAdapter adapter, AdUnitEntity adUnit, PlacementEntity placement, String pid, String sourceChannel, OnAdCacheStartListener listener) {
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
        manager.retryRewardedVideoLoad(sourceChannel, pid, listener);
    }

    @Override
    public void onInitSuccess() {
        // Each successful init builds a new forwarder, so every load has its own callback object.
        adapter.loadRewardedVideo(adUnit, null, placement, new RewardedLoadForwarder(RewardedInitListener.this));
    }
}

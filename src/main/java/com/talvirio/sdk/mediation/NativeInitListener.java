/*
 * Once the adapter is initialised, registers a NativeTemplateForwarder for the pid's template
 * events, then loads a native ad whose result goes to a NativeLoadForwarder; both forwarders take
 * their context from this object. An init failure does not retry. It reports error code -1 to the
 * cache listener, if there is one, and resets the pid's retry count to 0 and its loading flag to
 * false in the manager.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterInitListener;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

/**
 * Bridges adapter initialisation to a native load for one pid, keeping the channel and native type that
 * retries need.
 */
class NativeInitListener implements OnAdapterInitListener {

    final MediationManagerHelper manager;

    final AbstractAdapter adapter;

    final String pid;

    final AdUnitEntity adUnit;

    final AdSize adSize;

    final PlacementEntity placement;

    final int nativeType;

    final String sourceChannel;

    final OnAdCacheStartListener listener;

    NativeInitListener(MediationManagerHelper manager, AbstractAdapter adapter, String pid, AdUnitEntity adUnit, AdSize adSize, PlacementEntity placement, int nativeType, String sourceChannel, OnAdCacheStartListener listener) {
        this.manager = manager;
        this.adapter = adapter;
        this.pid = pid;
        this.adUnit = adUnit;
        this.adSize = adSize;
        this.placement = placement;
        this.nativeType = nativeType;
        this.sourceChannel = sourceChannel;
        this.listener = listener;
    }

    @Override
    public void onInitFailed() {
        if (listener != null) {
            listener.startFailed(-1, "adapter init error");
        }
        manager.retryCounts.put(pid, 0);
        manager.loadingFlags.put(pid, false);
    }

    @Override
    public void onInitSuccess() {
        // The state listener is registered under the pid before the load starts, and the two
        // forwarders share this object as their owner.
        adapter.registerNativeStateListener(pid, new NativeTemplateForwarder(NativeInitListener.this));
        adapter.loadNativeAd(adUnit, adSize, placement, nativeType, new NativeLoadForwarder(NativeInitListener.this));
    }
}

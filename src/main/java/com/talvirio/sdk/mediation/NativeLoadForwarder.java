/*
 * Handles the result of a native load started by NativeInitListener. A failure goes to the
 * manager's retryNativeLoad with the same channel, native type and size. A success caches an ad,
 * resets the pid's retry state and notifies waiting listeners.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.log2.DebugLog;

import java.util.List;

class NativeLoadForwarder implements OnNativeLoadListener {
    final NativeInitListener owner;
    NativeLoadForwarder(NativeInitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onNativeLoadFailed(int code, String message) {
        DebugLog.log("[MediationManagerHelper]work for pid:" + owner.pid + ",mediation native load failed");
        owner.manager.retryNativeLoad(owner.sourceChannel, owner.nativeType, owner.adSize, owner.pid, owner.listener);
    }

    @Override
    public void onNativeLoadSuccess(List<NativeAd> nativeAds) {
        DebugLog.log("[MediationManagerHelper]work for pid:" + owner.pid + ",mediation native load success");
        // Only the first ad is kept: from a list of three ads, index 0 is stored and the other two
        // are dropped. A null or empty list stores nothing, but the counters are still reset and
        // waiters still notified below.
        if (nativeAds != null && nativeAds.size() > 0) {
            MediationManagerHelper.nativeAds.put(owner.pid, nativeAds.get(0));
        }

        owner.manager.retryCounts.put(owner.pid, 0);
        owner.manager.loadingFlags.put(owner.pid, false);

        owner.manager.notifyWaitListener(owner.pid);
    }
}

/*
 * Receives the result of an interstitial load started by InterstitialInitListener. A failure is
 * logged and handed to the manager's retry path. A success stores the ad in the static
 * interstitialAds map under the pid and then notifies the listeners waiting on that pid.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.log2.DebugLog;

class InterstitialLoadForwarder implements OnInterstitialLoadListener {

    final InterstitialInitListener owner;

    InterstitialLoadForwarder(InterstitialInitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onInterstitialLoadFailed(int code, String message) {
        DebugLog.log("[MediationManagerHelper]work for pid:" + owner.pid + ",mediation interstitial error,code:" + code + ",message:" + message);
        owner.manager.retryInterstitialLoad(owner.sourceChannel, owner.pid, owner.listener);
    }

    @Override
    public void onInterstitialLoadSuccess(InterstitialAd interstitialAd) {
        DebugLog.log("[MediationManagerHelper]work for pid:" + owner.pid + ",mediation interstitial load success");
        // The ad is stored before notifyWaitListener runs, so notified waiters can already find
        // it; a later success for the same pid replaces this entry.
        MediationManagerHelper.interstitialAds.put(owner.pid, interstitialAd);
        owner.manager.retryCounts.put(owner.pid, 0);
        owner.manager.loadingFlags.put(owner.pid, false);
        owner.manager.notifyWaitListener(owner.pid);
    }
}

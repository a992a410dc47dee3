/*
 * Receives interstitial show events from an adapter and forwards each one to an optional public
 * listener. A click is also logged with the ad's placement, source, app id and network source
 * name. It implements the adapter-side interface imported above and wraps the public listener of
 * the same simple name, which is why that one is written out in full.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.other.FirebaseLog;

class InterstitialShowCallback implements OnInterstitialShowListener {

    final com.talvirio.sdk.export.listener.OnInterstitialShowListener listener;

    final InterstitialAd ad;

    final AdShowManager manager;

    InterstitialShowCallback(AdShowManager manager, com.talvirio.sdk.export.listener.OnInterstitialShowListener listener, InterstitialAd interstitialAd) {
        this.manager = manager;
        this.listener = listener;
        this.ad = interstitialAd;
    }

    @Override
    public void onInterstitialClick() {
        if (listener != null) {
            listener.onInterstitialClick();
        }

        // The click is logged after forwarding and even when no listener was given.
        String pid = ad.getPlacementId();
        String sid = ad.getSourceId();
        String aid = ad.getAppId();
        String nsname = ad.getNetworkSourceName();
        FirebaseLog.getInstance().trackSDKClickEvent(pid, sid, aid, nsname);
    }

    @Override
    public void onInterstitialClose() {
        if (listener != null) {
            listener.onInterstitialClose();
        }
    }

    @Override
    public void onInterstitialError(int error, String msg) {
        if (listener != null) {
            listener.onInterstitialError(error, msg);
        }
    }

    @Override
    public void onInterstitialImpression() {
        if (listener != null) {
            listener.onInterstitialImpression();
        }
    }
}

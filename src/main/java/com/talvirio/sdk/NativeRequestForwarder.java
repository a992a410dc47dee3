/*
 * Collects the result of a secondary native request into the owner AdFetcherAgent and, if the
 * owner's main request has already finished, fills extra placements and delivers the owner's
 * result.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.PopularGameRequestListener;

import java.util.List;

class NativeRequestForwarder implements PopularGameRequestListener {
    NativeRequestForwarder(AdFetcherAgent adFetcherAgent) {
        owner = adFetcherAgent;
    }
    final AdFetcherAgent owner;
    @Override
    public void onRequestFinish(List<NativeAd> list) {
        if (list != null) {
            owner.spareNativeAds.addAll(list);
        }

        // pendingFill is set even for a null list. The owner's result goes out from here only when
        // its main request finished first.
        owner.pendingFill = true;
        if (owner.finished) {
            if (owner.spareNativeAds.size() > 0) {
                owner.fillExtraPlacements();
            }

            if (owner.nativeListener != null) {
                owner.nativeListener.onRequestFinish(owner.successEvent(), owner.toExportNatives(owner.nativeAds));
            }
        }
    }
}

/*
 * Walks a placement's ad-unit list for a template native ad. A success is passed straight to the
 * listener. A failure loads the next unit through the owner's loadTemplateNative, reusing this
 * callback. Once the units run out, it reports error 2008.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AiadMessage;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.listener.RequestTemplateNativeListener;

import java.util.List;

class TemplateNativeRequestCallback  implements RequestTemplateNativeListener {
    TemplateNativeRequestCallback(AdFetcherAgent adFetcherAgent, RequestTemplateNativeListener requestTemplateNativeListener, List<AdUnitEntity> adUnitList, AdSize adSize, PlacementEntity placementEntity, int template) {
        owner = adFetcherAgent;
        listener = requestTemplateNativeListener;
        adUnits = adUnitList;
        this.adSize = adSize;
        this.placementEntity = placementEntity;
        this.template = template;
    }
    final AdFetcherAgent owner;
    final RequestTemplateNativeListener listener;
    final List<AdUnitEntity> adUnits;
    final AdSize adSize;
    final PlacementEntity placementEntity;
    final int template;
    @Override
    public void onRequestFinish(NoxEvent noxEvent, AiadNative aiadNative) {
        // retryCount lives on the owner, not here, and it is incremented on success as well as
        // failure.
        owner.retryCount++;
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", " load NextTemplateNative result:" + owner.retryCount);
        // Only code 0 counts as success, and any other code is treated as a failed unit.
        if (noxEvent.getCode() == 0) {
            if (listener != null) {
                listener.onRequestFinish(noxEvent, aiadNative);
            }
        } else
        if (owner.retryCount >= adUnits.size()) {
            // Suppose retryCount was 0 before the first result and there are three units. Failures
            // raise it to 1 and 2, loading units 1 and 2. The third failure makes it 3, which
            // reaches the list size and sends 2008 with a null ad.
            if (listener != null) {
                listener.onRequestFinish(owner.createEvent(2008, AiadMessage.getMsg(owner.context, 2008)), null);
            }
        } else {
            // The next unit is picked by the incremented count, and this same callback is passed
            // again so the listener, size, placement and template carry over.
            AdUnitEntity adUnitEntity = adUnits.get(owner.retryCount);
            owner.loadTemplateNative(adUnitEntity, adSize, placementEntity, template, this);
        }
    }
}

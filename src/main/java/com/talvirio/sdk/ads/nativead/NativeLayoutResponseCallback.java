/*
 * Bridges the request layer to the native listener. On success NativeContext parses the data, and
 * each ad gets a fresh id, the Telnono source, the caller's layout type and a creation time. Each
 * ad is registered in AdPlacementManager before the whole list goes to the listener. Failures and
 * empty results both reach onNativeAdLoadFailed as a NoxEvent.
 */
package com.talvirio.sdk.ads.nativead;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.OnNativeAdListener;
import com.talvirio.sdk.common.HashUtils;
import com.talvirio.sdk.core.callback.ResponseCallback;
import com.talvirio.sdk.core.response.ApiResponse;
import com.talvirio.sdk.entity.SDKNativeAdResponseEntity;
import com.talvirio.sdk.export.entity.NoxEvent;

import java.util.List;

/**
 * Turns the native ads answer into NativeAd objects and stamps them as Telnono ads of the
 * requested layout type before handing them on.
 */
class NativeLayoutResponseCallback implements ResponseCallback<SDKNativeAdResponseEntity> {

    private final NativeContext nativeContext;

    /**
     * The layout type the caller asked for (-1..8), not the one mapped for the request.
     */
    private final int layoutType;

    private final OnNativeAdListener listener;

    NativeLayoutResponseCallback(NativeContext nativeContext, int layoutType, OnNativeAdListener listener) {
        this.nativeContext = nativeContext;
        this.layoutType = layoutType;
        this.listener = listener;
    }

    @Override
    public void onSuccess(ApiResponse<SDKNativeAdResponseEntity> response) {
        List<NativeAd> list = nativeContext.parseNatives2LocalsAndLoad(response.getData());
        // A null or empty parse is reported as no fill with code -1, so the listener never
        // receives an empty list.
        if (list == null || list.isEmpty()) {
            NoxEvent event = new NoxEvent();
            event.setCode(-1);
            event.setMessage("no fill");
            listener.onNativeAdLoadFailed(event);
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            NativeAd ad = list.get(i);
            long now = System.currentTimeMillis();
            // The index i is part of the hash, so ads of one response stay distinct even when they
            // share a placement and a millisecond, as with "p1"+now+0 and "p1"+now+1.
            String adId = HashUtils.hash(ad.getPlacementId() + now + i);
            ad.setAdId(adId);
            ad.setNetworkSourceName(NativeAd.SOURCE_TELNONO);
            ad.setSourceType(NativeAd.SOURCE_TELNONO);
            ad.setTemplateType(layoutType);
            ad.setCreateTime(now);
            // Registering before the callback lets the listener look up any ad by its id at once;
            // file also stores each ad under its placement id, where the last ad of the list wins.
            AdPlacementManager.getInstance().addNativePlacementSourceByAdId(adId, ad);
        }
        listener.onNativeAdLoadSuccess(list);
    }

    @Override
    public void onFailure(ApiResponse<SDKNativeAdResponseEntity> response) {
        NoxEvent event = new NoxEvent();
        // Code and message come straight from the ApiResponse, unlike the fixed -1 used for no
        // fill.
        event.setCode(response.getErrNum());
        event.setMessage(response.getMessage());
        listener.onNativeAdLoadFailed(event);
    }
}

/*
 * Turns the result of one template native load into a single onRequestFinish call on the caller's
 * RequestTemplateNativeListener. On success, the first NativeAd is checked for id, network source
 * name and source type, which only raise warnings when empty, and is registered in
 * AdPlacementManager by id. The list is then converted with fetcher.toExportNatives, and the first
 * export is sent with fetcher.successEvent(). A load failure, an empty conversion or a null first
 * export reports -1 "native load error" with a null ad.
 */
package com.talvirio.sdk;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.common.DevWarnings;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.listener.RequestTemplateNativeListener;

import java.util.List;

class TemplateNativeLoadCallback implements OnNativeLoadListener {
    final AdFetcherAgent fetcher;
    final RequestTemplateNativeListener listener;

    TemplateNativeLoadCallback(AdFetcherAgent fetcher, RequestTemplateNativeListener listener) {
        this.fetcher = fetcher;
        this.listener = listener;
    }

    @Override
    public void onNativeLoadFailed(int errorCode, String errorMsg) {
        if (this.listener != null) {
            // The adapter's own errorCode and errorMsg are not passed on; the listener always sees
            // -1 and a fixed message.
            this.listener.onRequestFinish(fetcher.createEvent(-1, "native load error"), null);
        }
    }

    @Override
    public void onNativeLoadSuccess(List<NativeAd> ad) {
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "onNativeLoadSuccess");
        if (ad != null && ad.size() > 0) {
            // Only index 0 is checked and registered; later ads in the list are neither registered
            // nor reported.
            NativeAd nativeAd = ad.get(0);
            if (TextUtils.isEmpty(nativeAd.getAdId())) {
                DevWarnings.warn("adId must not be null,check that if you generate or not!");
            }

            if (TextUtils.isEmpty(nativeAd.getNetworkSourceName())) {
                DevWarnings.warn("networkSourceName must not be null,check that if you generate or not!");
            }

            if (TextUtils.isEmpty(nativeAd.getSourceType())) {
                DevWarnings.warn("sourceType must not be null,check that if you generate or not!");
            }
            AdPlacementManager.getInstance().addNativePlacementSourceByAdId(nativeAd.getAdId(), nativeAd);
        }
        // Called for null or empty lists too, so toExportNatives must accept them; a null or empty
        // result leads to the error report below.
        List<AiadNative> aiadNatives = fetcher.toExportNatives(ad);
        if (aiadNatives != null && aiadNatives.size() > 0) {
            AiadNative aiadNative = aiadNatives.get(0);
            LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "onNativeLoadSuccess---aiadNative:::" + aiadNative);
            // A null first element counts as an error even though the list was non-empty.
            if (aiadNative == null) {
                if (listener != null) {
                    listener.onRequestFinish(fetcher.createEvent(-1, "native load error"), null);
                }
                return;
            }

            if (listener != null) {
                listener.onRequestFinish(fetcher.successEvent(), aiadNative);
            }
        } else {
            if (listener != null) {
                listener.onRequestFinish(fetcher.createEvent(-1, "native load error"), null);
            }
        }
    }
}

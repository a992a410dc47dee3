/*
 * Serves a request for cross-promotion game icons by borrowing the shared native context and
 * asking it for icon-template native ads. The caller's PopularGameRequestListener is called back
 * once, either with a list capped to the requested count or with null on failure.
 */
package com.talvirio.sdk.ads.nativead.populargame;

import android.content.Context;

import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.OnNativeAdListener;
import com.talvirio.sdk.ads.listener.PopularGameRequestListener;
import com.talvirio.sdk.ads.nativead.NativeContext;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.entity.NoxEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches cross-promotion ("popular game") icon ads through the native context.
 */
public class PopularGameContext extends BaseContext {

    private static final String TAG = "PopularGameContext";

    public PopularGameContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
    }

    /**
     * Asks for icon-template ads with no placement ids and hands on at most num of them; a failed
     * request hands on null.
     */
    public void getPopularGameList(final int num, final PopularGameRequestListener listener) {
        // The context is looked up by name and cast, so a context of another type under that key
        // throws ClassCastException here.
        NativeContext nativeContext = (NativeContext) ContextProxy.getNoxContext("aiad_native_context");
        nativeContext.loadNativeAd(null, new ArrayList<String>(), NativeAd.NATIVE_TYPE_ICON, new OnNativeAdListener() {
            @Override
            public void onNativeAdLoadSuccess(List<NativeAd> ads) {
                LogUtils.logErrorChunked(TAG, "popular game ads:" + ads.size());
                // Example: 8 ads with num 5 give a new list holding the first 5, and the copy
                // keeps the caller's list apart from the loader's list; with num 0 the list is
                // empty.
                if (ads.size() > num) {
                    listener.onRequestFinish(new ArrayList<NativeAd>(ads.subList(0, num)));
                } else {
                    listener.onRequestFinish(ads);
                }
            }

            @Override
            public void onNativeAdLoadFailed(NoxEvent event) {
                LogUtils.logErrorChunked(TAG, "popular game failed:" + event.getMessage());
                // Callers must treat null as failure, not as an empty list.
                listener.onRequestFinish(null);
            }
        });
    }
}

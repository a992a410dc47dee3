/*
 * Receives the list of native ads once the request finishes.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.NativeAd;

import java.util.List;

public interface PopularGameRequestListener {

    void onRequestFinish(List<NativeAd> list);
}

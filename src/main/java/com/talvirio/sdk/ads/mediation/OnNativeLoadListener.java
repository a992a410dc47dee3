/*
 * Adapter-level native load result: a list of ads, or a code and message.
 */
package com.talvirio.sdk.ads.mediation;

import com.talvirio.sdk.ads.entity.NativeAd;

import java.util.List;

public interface OnNativeLoadListener {

    void onNativeLoadSuccess(List<NativeAd> ads);

    void onNativeLoadFailed(int code, String message);
}

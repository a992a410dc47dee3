package com.talvirio.sdk.ads.nativead;

import com.google.gson.reflect.TypeToken;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKNativeAdResponseEntity;

/**
 * Carries the generic type of the native ads answer for ResponseBody.parse.
 */
class NativeResponseTypeToken extends TypeToken<KSResponseEntity<SDKNativeAdResponseEntity>> {

    /**
     * The task argument is not kept; only the generic supertype matters, since Gson reads it from
     * the anonymous subclass.
     */
    NativeResponseTypeToken(NativeRequestTask task) {
        super();
    }
}

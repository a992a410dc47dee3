package com.talvirio.sdk.ads.rewarded;

import com.google.gson.reflect.TypeToken;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKVideoAdResponseEntity;

/**
 * Carries the generic type of the video ad answer for ResponseBody.parse.
 */
class VideoAdResponseTypeToken extends TypeToken<KSResponseEntity<SDKVideoAdResponseEntity>> {

    /**
     * The super call captures KSResponseEntity<SDKVideoAdResponseEntity> from this subclass for
     * Gson.
     */
    VideoAdResponseTypeToken(RewardedAdRequest request) {
        super();
    }
}

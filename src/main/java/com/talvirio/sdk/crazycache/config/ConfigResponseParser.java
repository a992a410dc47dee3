package com.talvirio.sdk.crazycache.config;

import com.google.gson.reflect.TypeToken;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.PlacementEntity;

/**
 * Carries the generic type of the placement config answer for ResponseBody.parse.
 */
class ConfigResponseParser extends TypeToken<KSResponseEntity<PlacementEntity>> {

    ConfigResponseParser(PlacementConfigRequest request) {
        super();
    }
}

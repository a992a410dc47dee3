package com.talvirio.sdk.crazycache.config;

import com.google.gson.reflect.TypeToken;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.PlacementEntity;

/**
 * Carries the generic type of the placement config answer for ResponseBody.parse.
 */
class ConfigResponseTypeToken extends TypeToken<KSResponseEntity<PlacementEntity>> {

    /**
     * The request argument is not used; the type comes from this class's generic superclass.
     */
    ConfigResponseTypeToken(PlacementConfigRequest request) {
        super();
    }
}

package com.talvirio.sdk.crazycache.config;

/**
 * Told when a placement config request finishes.
 */
public interface ConfigCallback {

    void onSuccess();

    /**
     * Carries no reason; callers only learn that the request failed.
     */
    void onFailure();
}

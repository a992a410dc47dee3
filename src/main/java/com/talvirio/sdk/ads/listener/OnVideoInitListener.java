/*
 * Signals only whether video initialization succeeded, carrying no details.
 */
package com.talvirio.sdk.ads.listener;

public interface OnVideoInitListener {

    void onInitSuccess();

    void onInitFailed();
}

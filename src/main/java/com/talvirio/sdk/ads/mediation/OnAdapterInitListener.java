/*
 * Adapter initialization outcome, with no payload on success or failure.
 */
package com.talvirio.sdk.ads.mediation;

public interface OnAdapterInitListener {

    void onInitSuccess();

    void onInitFailed();
}

package com.talvirio.sdk.ads.listener;

/**
 * Passed to AbstractAdapter.fillNoxMediaView; no adapter calls anything on it.
 */
public interface NoxMediaListener {
}

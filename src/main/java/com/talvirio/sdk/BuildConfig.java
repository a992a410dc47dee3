package com.talvirio.sdk;

/**
 * Build settings of the SDK; LOG_DEBUG turns on the adapters' error logs.
 */
public final class BuildConfig {

    public static final boolean LOG_DEBUG = false;
}

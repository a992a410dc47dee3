package com.talvirio.sdk.ads.listener;

/**
 * Result of opening the link of a clicked ad.
 */
public interface OnAdClickOpenListener {

    /**
     * Called when the link of the clicked ad opened.
     */
    void openSuccess();

    /**
     * Gets the code and message of why the link could not open.
     */
    void openFailed(int errorCode, String errorMsg);
}

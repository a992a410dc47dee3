package com.talvirio.sdk.ads.nativead;

import android.widget.Toast;

/**
 * Shows the open-failure message to the user; posted to the main looper.
 */
class OpenFailedRunnable implements Runnable {

    /**
     * Kept only to reach the context for the Toast.
     */
    private final NativeClickOpenListener listener;

    private final String errorMsg;

    // errorCode is not shown; the message already names the failure.
    OpenFailedRunnable(NativeClickOpenListener listener, int errorCode, String errorMsg) {
        this.listener = listener;
        this.errorMsg = errorMsg;
    }

    @Override
    public void run() {
        // Only a short Toast is shown; the listener is not told of the failure.
        Toast.makeText(listener.clickListener.context, errorMsg, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Receives the result of opening a clicked native ad. A success is only logged. A failure posts an
 * OpenFailedRunnable to the main looper of the click listener's context, so that runnable runs on
 * the UI thread whatever thread reports the failure.
 */
package com.talvirio.sdk.ads.nativead;

import android.os.Handler;

import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.common.LogUtils;

class NativeClickOpenListener implements OnAdClickOpenListener {

    final NativeClickListener clickListener;

    NativeClickOpenListener(NativeClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void openSuccess() {
        LogUtils.logErrorChunked("NativeClickListener",
                "openUrl success");
    }

    @Override
    public void openFailed(final int errorCode, final String errorMsg) {
        // The handler is bound to the main looper, so the posted runnable runs on the main thread
        // even when openFailed is called from a background thread.
        Handler mainHandler = new Handler(clickListener.context.getMainLooper());
        mainHandler.post(new OpenFailedRunnable(this, errorCode, errorMsg));
        LogUtils.logErrorChunked("NativeClickListener",
                "openUrl failed");

    }
}

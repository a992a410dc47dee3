package com.talvirio.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvirio.sdk.Telnono;

/**
 * The loading dialog shown while an ad's click link is resolved.
 */
public class LoadingDialogUtils {

    private static ProgressDialog dialog;

    /**
     * Shows only on a non-finishing Activity and when TelnonoOptions.isLoadingDialogSupport is on.
     */
    public static void show(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (!Telnono.getInstance().getTelnonoOptions().isLoadingDialogSupport()) {
            return;
        }
        // Only one dialog is held, so an earlier one is closed rather than left up for good.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new ProgressDialog(context);
        // Back and outside touches leave it up; only dismiss() or a later show() closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Safe from any thread: the dismiss runs on the main looper.
     */
    public static void dismiss() {
        // The dismiss is posted, so it acts on whichever dialog is held when it runs, even one
        // shown after this call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Cleared even when not showing, so the static field does not keep the Activity.
                dialog = null;
            }
        });
    }
}

/*
 * Starts an ACTION_VIEW activity for a market link in a new task and tells the listener the
 * outcome through an AdResult code, exactly once per call.
 */
package com.talvirio.sdk.open.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talvirio.sdk.ads.listener.OnAdOpenListener;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.core.result.AdResult;
import com.talvirio.sdk.entity.KSAdEntity;

/**
 * Opens a market:// link in the store app and reports 2031 (opened) or 2032 (failed).
 */
public class MarketOpener {

    private static MarketOpener instance;

    public static MarketOpener getInstance() {
        if (instance == null) {
            instance = new MarketOpener();
        }
        return instance;
    }

    public void open(Context context, String marketUrl, OnAdOpenListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        // NEW_TASK lets the activity start from a non-Activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logErrorChunked("MarketOpener", "open market failed: " + e);
            // Returning here keeps the success result from also being reported.
            listener.finish(new AdResult<KSAdEntity>(2032));
            return;
        }
        listener.finish(new AdResult<KSAdEntity>(2031));
    }
}

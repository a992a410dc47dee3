package com.talvirio.sdk.common;

import android.content.Context;

import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;

/**
 * Resolves and opens an ad's click link off the main thread; follows at most 5 redirects.
 */
class OpenAdTask implements Runnable {

    private final Context context;

    private final NoxAd ad;

    private final OnAdClickOpenListener listener;

    /**
     * All three are kept as given and are only used when run executes, possibly later on another
     * thread.
     */
    OpenAdTask(Context context, NoxAd ad, OnAdClickOpenListener listener) {
        this.context = context;
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public void run() {
        AppUtils.openAdLink(context, ad, listener, 5);
    }
}

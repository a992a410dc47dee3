/*
 * When run, fetches the gaid through DeviceInfoCollector and stores it on the app info of the
 * given MainContext, packaged as a Runnable for whatever thread the caller chooses.
 */
package com.talvirio.sdk.crazycache.config;

import android.content.Context;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.utils.DeviceInfoCollector;

class GaidTask implements Runnable {
    final ConfigCache owner;
    final Context context;
    final MainContext mainContext;

    GaidTask(ConfigCache owner, Context context, MainContext mainContext) {
        this.owner = owner;
        this.context = context;
        this.mainContext = mainContext;
    }

    @Override
    public void run() {
        String gaid = DeviceInfoCollector.getGaid(context);
        mainContext.getAppInfo().setGaid(gaid);
    }
}

/*
 * Looks up the device's advertising id through DeviceInfoCollector.getGaid and stores it on the
 * MainContext's app info. It first logs the name of whichever thread runs it, and logs the id
 * afterwards.
 */
package com.talvirio.sdk;

import android.content.Context;
import android.util.Log;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.utils.DeviceInfoCollector;

class GaidFetchTask implements Runnable {
    final AdSdkImpl owner;
    final Context context;
    final MainContext mainContext;

    GaidFetchTask(AdSdkImpl owner, Context context, MainContext mainContext) {
        this.owner = owner;
        this.context = context;
        this.mainContext = mainContext;
    }

    @Override
    public void run() {
        LogUtils.logErrorChunked("TelnonoAds", Thread.currentThread().getName());
        // The result is stored as returned, without an empty or null check.
        String gaid = DeviceInfoCollector.getGaid(context);
        mainContext.getAppInfo().setGaid(gaid);
        Log.i("TelnonoAds", "gaid:" + gaid);
    }
}

/*
 * Records the first run time once: when SharedPrefUtils has no value under
 * SdkSettings.firstRunTimeKey, it stores the current epoch milliseconds as a decimal string. Later
 * runs leave that value in place. The owner's context must be set before the task runs.
 */
package com.talvirio.sdk;

import android.text.TextUtils;

import com.talvirio.sdk.setting.SdkSettings;
import com.talvirio.sdk.utils.SharedPrefUtils;

class FirstRunTimeTask implements Runnable {
    final AdSdkImpl owner;

    FirstRunTimeTask(AdSdkImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // store the current time only if nothing was stored yet
        String firstTime = SharedPrefUtils.getString(owner.context, SdkSettings.firstRunTimeKey, "");
        if (TextUtils.isEmpty(firstTime)) {
            long timeStamp = System.currentTimeMillis();
            SharedPrefUtils.putString(owner.context, SdkSettings.firstRunTimeKey, "" + timeStamp);
        }
    }
}

/*
 * Receives a broadcast, reads its referrer extra and saves it URL-encoded in shared preferences
 * under SdkSettings.installerReferrerKey. The action is only checked for being non-empty, not for
 * any particular value.
 */
package com.talvirio.sdk.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.setting.SdkSettings;
import com.talvirio.sdk.utils.SharedPrefUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logErrorChunked("InstallReceiver","Received install event");
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }


        LogUtils.logErrorChunked("InstallReceiver","call google install");
        Bundle bundle = intent.getExtras();
        if (bundle!=null) {
            String referrer = bundle.getString("referrer");
            LogUtils.logErrorChunked("InstallReceiver", "Context :" + context+ "Referrer is: " + referrer);
            // Nothing is stored when the referrer is null or empty or the context is null, so any
            // previously saved value stays.
            if (!TextUtils.isEmpty(referrer) && context != null) {

                String encodedContent;
                try {
                    // UTF-8 encoding turns spaces into plus signs and reserved characters such as
                    // & and = into percent escapes. The fallback encodes with the platform default
                    // charset.
                    encodedContent = URLEncoder.encode(referrer, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    encodedContent = URLEncoder.encode(referrer);
                }
                SharedPrefUtils.putString(context, SdkSettings.installerReferrerKey,encodedContent );
            }
        }

    }
}

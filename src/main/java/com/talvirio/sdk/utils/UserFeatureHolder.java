package com.talvirio.sdk.utils;

import android.content.Context;

import com.talvirio.sdk.entity.SDKUserFeatureEntity;
import com.talvirio.sdk.setting.SdkSettings;

/**
 * Lazily builds one process-wide user feature entity from stored preferences.
 */
public class UserFeatureHolder {
    private static volatile SDKUserFeatureEntity userFeature;

    public static SDKUserFeatureEntity getUserFeature(Context context){
        if(userFeature == null){
            synchronized (UserFeatureHolder.class){
                // The entity is published before its fields are set, so another thread may briefly
                // see empty fields; both values default to "" when absent.
                userFeature = new SDKUserFeatureEntity();
                String fistTime = SharedPrefUtils.getString(context, SdkSettings.firstRunTimeKey,"");
                String installChannel = SharedPrefUtils.getString(context,SdkSettings.installerReferrerKey,"");
                userFeature.setFirstStartTime(fistTime);
                userFeature.setInstallChannel(installChannel);
            }
        }
        return userFeature;
    }
}

/*
 * Lazily builds one process-wide user-feature entity from two shared-preference strings, and
 * returns that same instance on every later call, using double-checked locking on the class.
 */
package com.talvirio.sdk.utils;

import android.content.Context;

import com.talvirio.sdk.entity.SDKUserFeatureEntity;
import com.talvirio.sdk.setting.SdkSettings;

public class UserFeatureHolder {
    /**
     * Volatile, so a thread that reads it as non-null also sees the fields that were set before it
     * was published.
     */
    private static volatile SDKUserFeatureEntity userFeature;

    /**
     * The context is read only on the call that builds the entity; later calls ignore it.
     */
    public static SDKUserFeatureEntity getUserFeature(Context context){
        if(userFeature == null){
            synchronized (UserFeatureHolder.class){
                // Built once, and published only after its fields are set; both values default to
                // "" when absent.
                if (userFeature != null) {
                    return userFeature;
                }
                SDKUserFeatureEntity feature = new SDKUserFeatureEntity();
                String firstTime = SharedPrefUtils.getString(context, SdkSettings.firstRunTimeKey,"");
                String installChannel = SharedPrefUtils.getString(context,SdkSettings.installerReferrerKey,"");
                feature.setFirstStartTime(firstTime);
                feature.setInstallChannel(installChannel);
                userFeature = feature;
            }
        }
        return userFeature;
    }
}

/*
 * Reports whether a class with a given name can be loaded, logging the name and the outcome
 * through LogUtils.logErrorChunked. Both methods run the same steps and write the same log lines.
 */
package com.talvirio.sdk.ads.configration;

import androidx.annotation.Keep;

import com.talvirio.sdk.common.LogUtils;

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
public class ConfigCheckHelper {


    private static final String TAG = "ConfigCheckHelper";

    public static boolean checkIfPackageMainClass(String className){
        boolean result=false;
        LogUtils.logErrorChunked(TAG, "check for class : " + className);
        try {
            // Class.forName initializes the class and throws rather than returning null, so result
            // becomes true whenever it returns. Only ClassNotFoundException is caught; errors
            // raised while initializing the class propagate to the caller.
            Class cls=Class.forName(className);
            if(cls!=null){
                result=true;
            }
        } catch (ClassNotFoundException e) {
            result = false;
        }
        LogUtils.logErrorChunked(TAG, "check result : " + result);
        return result;
    }

    public static boolean slienceCheckIfPackageClassExist(String className){
        boolean result=false;
        LogUtils.logErrorChunked(TAG, "check for class : " + className);
        try {
            Class cls=Class.forName(className);
            if(cls!=null){
                result=true;
            }
        } catch (ClassNotFoundException e) {
            result = false;
        }
        LogUtils.logErrorChunked(TAG, "check result : " + result);
        return result;
    }
}

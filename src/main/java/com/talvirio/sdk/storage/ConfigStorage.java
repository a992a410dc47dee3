/*
 * Process-wide singleton that writes string values into SharedStorage areas named after the app
 * token plus a bucket.
 */
package com.talvirio.sdk.storage;

import com.talvirio.sdk.base.storage.SharedStorage;
import com.talvirio.sdk.common.context.BaseContext;

public class ConfigStorage {
    private static volatile ConfigStorage instance;
    private String storagePrefix;
    private BaseContext baseContext;

    public ConfigStorage(BaseContext baseContext) {
        this.baseContext = baseContext;
        storagePrefix = "config_storage_" + baseContext.getAppInfo().getToken();
    }

    /**
     * The BaseContext from the first call fixes the token prefix and the context passed to
     * SharedStorage, and later arguments are ignored.
     */
    public static ConfigStorage getInstance(BaseContext baseContext) {
        if (instance == null) {
            synchronized (ConfigStorage.class) {
                if (instance == null) {
                    instance = new ConfigStorage(baseContext);
                }
            }
        }

        return instance;
    }

    public void putAppValue(String name, String value) {
        putValue("app", name, value);
    }

    /**
     * Example: token abc and bucket app give config_storage_abc_app, which is the area
     * AppConfigStorage.clear deletes.
     */
    public void putValue(String bucket, String name, String value) {
        String key = storagePrefix + "_" + bucket;
        SharedStorage.getInstance(baseContext, key).putString(name, value);
    }

}

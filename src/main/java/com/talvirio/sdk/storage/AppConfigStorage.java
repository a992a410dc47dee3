/*
 * Process-wide holder of the config storage name derived from the app token, used to delete that
 * app's stored configuration.
 */
package com.talvirio.sdk.storage;

import com.talvirio.sdk.base.storage.SharedStorage;
import com.talvirio.sdk.common.context.BaseContext;

public class AppConfigStorage {
    private static volatile AppConfigStorage instance;
    private String storagePrefix;
    private BaseContext baseContext;

    public AppConfigStorage(BaseContext baseContext) {
        this.baseContext = baseContext;
        storagePrefix = "config_storage_" + baseContext.getAppInfo().getToken();
    }

    /**
     * Uses double-checked locking on a volatile field. The BaseContext from the first call fixes
     * the prefix, and later arguments are ignored.
     */
    public static AppConfigStorage getInstance(BaseContext baseContext) {
        if (instance == null) {
            synchronized (AppConfigStorage.class) {
                if (instance == null) {
                    instance = new AppConfigStorage(baseContext);
                }
            }
        }

        return instance;
    }

    public void clear() {
        // With token abc, this deletes storage config_storage_abc_app, the same name that
        // ConfigStorage.putAppValue writes to for that token.
        SharedStorage.deleteStorage(storagePrefix + "_app");
    }

}

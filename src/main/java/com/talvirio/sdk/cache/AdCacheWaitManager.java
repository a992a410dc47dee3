/*
 * Holds one wait listener per placement, which AdCacheManager.cacheAd fires once, and passes
 * clearing on to AdCacheManager.
 */
package com.talvirio.sdk.cache;

import com.talvirio.sdk.export.listener.OnWaitListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Wait listeners and clearing for the policy 1.0.0 cache (AdCacheManager).
 */
public class AdCacheWaitManager {
    private static AdCacheWaitManager instance;

    private Map<String, OnWaitListener> waitListeners = new HashMap<>();

    public static AdCacheWaitManager getInstance() {
        if (instance == null) {
            instance = new AdCacheWaitManager();
        }
        return instance;
    }

    public void setWaitListener(String pid, OnWaitListener l) {
        // A later listener for the same placement replaces the earlier one, and the earlier one is
        // then never called.
        waitListeners.put(pid, l);
    }

    public void removeWaitListener(String pid) {
        waitListeners.remove(pid);
    }

    /**
     * Calls the placement's listener once, then removes it.
     */
    public void notifyWait(String pid) {
        // The listener is removed before the call, so a listener that registers again from
        // waitBack stays registered.
        OnWaitListener listener = waitListeners.remove(pid);
        if (listener != null) {
            listener.waitBack(pid);
        }
    }

    public void clearFixedData(String pid) {
        // Drops the placement's slots and ready video but keeps its fetch-started mark.
        AdCacheManager.getInstance().removeAds(pid);
    }

    public void clear() {
        AdCacheManager.getInstance().clear();
    }
}

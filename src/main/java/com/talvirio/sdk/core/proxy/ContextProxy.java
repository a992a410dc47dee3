package com.talvirio.sdk.core.proxy;

import com.talvirio.sdk.common.context.BaseContext;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of the SDK's contexts by key; the default context is the MainContext.
 */
public class ContextProxy {

    /**
     * Concurrent map, so lookups and registrations may come from any thread. A second put under a
     * key replaces the first.
     */
    private static final ConcurrentHashMap<String, BaseContext> contexts = new ConcurrentHashMap<>();

    public static void putNoxContext(String key, BaseContext context) {
        contexts.put(key, context);
    }

    public static BaseContext getNoxContext(String key) {
        return contexts.get(key);
    }

    public static BaseContext getDefaultContext() {
        return contexts.get("aiad_main_context");
    }
}

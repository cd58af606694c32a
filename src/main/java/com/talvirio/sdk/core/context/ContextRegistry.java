package com.talvirio.sdk.core.context;

import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.constants.ContextKeys;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry for SdkContext instances.
 * 管理所有的SdkContext实例
 */
public class ContextRegistry {
    /**
     * ConcurrentHashMap rejects null keys and values, so putContext throws NullPointerException
     * for a null name or context.
     */
    private static Map<String, SdkContext> contexts = new ConcurrentHashMap<>();

    /**
     * Retrieves the registered context with the provided name from the registry
     * 获取上下文
     */
    public static SdkContext getContext(String name) {
        // Returns null for names that were never registered.
        return contexts.containsKey(name) ? contexts.get(name) : null;
    }

    /**
     * register the provided context in the registry with the specified name.
     * 添加上下文
     */
    public static void putContext(String name, SdkContext context) {
        contexts.put(name, context);
    }

    public static SdkContext getMainContext() {
        return getContext(ContextKeys.MAIN_CONTEXT);
    }

    /**
     * Returns the live map, not a copy, so changes through it alter the registry.
     */
    public static Map<String, SdkContext> getAllContexts() {
        return contexts;
    }
}

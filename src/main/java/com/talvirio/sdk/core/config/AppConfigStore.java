/*
 * Shared store, created once through getInstance, that drops the cached "app" group of the
 * token-scoped config storage ConfigStore writes to.
 */
package com.talvirio.sdk.core.config;

import com.talvirio.sdk.common.cache.ContextCache;
import com.talvirio.sdk.common.context.SdkContext;

public class AppConfigStore {
    private static volatile AppConfigStore instance;
    private SdkContext context;
    private String storageName;

    /**
     * The first caller's context fixes the instance; later calls return it and ignore their
     * argument.
     */
    public static AppConfigStore getInstance(SdkContext context) {
        if (instance == null) {
            synchronized (AppConfigStore.class) {
                if (instance == null) {
                    instance = new AppConfigStore(context);
                }
            }
        }
        return instance;
    }

    public AppConfigStore(SdkContext context) {
        this.context = context;
        this.storageName = "config_storage_" + context.getAppConfig().getToken();
    }

    public void clearAppConfig() {
        // Matches the name ConfigStore.putAppValue uses, config_storage_<token>_app, when both
        // hold the same token.
        ContextCache.release(storageName + "_app");
    }
}

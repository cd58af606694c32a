/*
 * Key-value store over ContextCache, split into groups whose cache names are prefixed with the app
 * token. putValue and getValue build the same name, so a value written to a group reads back from
 * it.
 */
package com.talvirio.sdk.core.config;

import com.talvirio.sdk.common.cache.ContextCache;
import com.talvirio.sdk.common.context.SdkContext;

public class ConfigStore {
    private static volatile ConfigStore instance;
    private SdkContext context;
    private String storageName;

    /**
     * The first caller's context wins; later arguments are ignored.
     */
    public static ConfigStore getInstance(SdkContext context) {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore(context);
                }
            }
        }
        return instance;
    }

    public ConfigStore(SdkContext context) {
        this.context = context;
        this.storageName = "config_storage_" + context.getAppConfig().getToken();
    }

    public void putAppValue(String key, String value) {
        putValue("app", key, value);
    }

    public void putValue(String group, String key, String value) {
        // With token "abc" and group "app" this gives "config_storage_abc_app".
        String name = storageName + "_" + group;
        ContextCache.getInstance(context, name).putString(key, value);
    }

    public String getValue(String group, String key) {
        String name = storageName + "_" + group;
        // Passes an empty string as the default for absent keys.
        String result = ContextCache.getInstance(context, name).getString(key, "");
        return result;
    }
}

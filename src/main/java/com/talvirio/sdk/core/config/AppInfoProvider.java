/*
 * Lazily created process-wide singleton: the first getInstance call fixes the SdkContext, and
 * later calls ignore their argument. getAppInfoList builds a fresh one-element list on each call
 * from AppInfoCache, using that first context's Android context.
 */
package com.talvirio.sdk.core.config;

import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.entity.SDKAppEntity;
import com.talvirio.sdk.utils.AppInfoCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The app info sent with placement requests: the host app itself.
 */
public class AppInfoProvider {
    private static AppInfoProvider instance;
    private final SdkContext context;

    private AppInfoProvider(SdkContext context) {
        this.context = context;
    }

    public static synchronized AppInfoProvider getInstance(SdkContext context) {
        if (instance == null) {
            instance = new AppInfoProvider(context);
        }
        return instance;
    }

    public List<SDKAppEntity> getAppInfoList() {
        List<SDKAppEntity> list = new ArrayList<>();
        list.add(AppInfoCache.getAppEntity(context.getContext()));
        return list;
    }
}

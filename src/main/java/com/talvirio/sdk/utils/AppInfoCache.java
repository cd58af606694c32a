/*
 * Builds the host app's package name, app name and version name once, then hands that same entity
 * to every later caller, whatever Context they pass.
 */
package com.talvirio.sdk.utils;

import android.content.Context;

import com.talvirio.sdk.common.log.AppUtils;
import com.talvirio.sdk.entity.SDKAppEntity;

public class AppInfoCache {

    private static volatile SDKAppEntity instance;


    public static SDKAppEntity getAppEntity(Context context){

        if (instance == null) {
            synchronized (AppInfoCache.class){
                if (instance == null) {
                    SDKAppEntity entity = new SDKAppEntity();
                    entity.setBundle(AppUtils.getPackageName(context));
                    entity.setName(AppUtils.getAppName(context));
                    entity.setVer(AppUtils.getVersionName(context));
                    // The entity is published through the volatile field only after every field is
                    // set, so threads that skip the lock never see a half-filled entity.
                    instance = entity;
                }
            }
        }

        return instance;
    }
}

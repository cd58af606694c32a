/*
 * Reads the first run time and install channel from preferences once, then serves that same entity
 * on every later call.
 */
package com.talvirio.sdk.utils;

import android.content.Context;

import com.talvirio.sdk.constants.SdkConstants;
import com.talvirio.sdk.entity.SDKUserFeatureEntity;

public class UserFeatureCache {

    private static volatile SDKUserFeatureEntity userFeatureEntity;

    public static SDKUserFeatureEntity getUserFeature(Context context) {
        if (userFeatureEntity == null) {
            synchronized (UserFeatureCache.class) {
                if (userFeatureEntity == null) {
                    SDKUserFeatureEntity entity = new SDKUserFeatureEntity();

                    // Missing keys give empty strings. Values saved after the first call are never
                    // seen, because the cached entity is not rebuilt.
                    String firstRunTime = PreferenceUtils.getString(context, SdkConstants.firstRunTimeKey, "");
                    String installChannel = PreferenceUtils.getString(context, SdkConstants.installerReferrerKey, "");

                    entity.setFirstStartTime(firstRunTime);
                    entity.setInstallChannel(installChannel);
                    // Assigned only after both fields are set, so the volatile read outside the
                    // lock never returns a half-filled entity.
                    userFeatureEntity = entity;
                }
            }
        }

        return userFeatureEntity;
    }

}

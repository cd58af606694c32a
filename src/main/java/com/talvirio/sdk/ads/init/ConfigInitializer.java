/*
 * Fetches the SSP configuration from the server and stores it per placement. Each init builds a
 * request from the app key, token, device, user and app info, and sends it through a new
 * ConfigTask whose callbacks route back here. A success with code 0 stores the returned
 * configuration under every requested placement id, sets up capping for each and reports result 0.
 * Any other code, or a transport failure, reports 1005 with the response message. The status field
 * records the outcome for isInited.
 */
package com.talvirio.sdk.ads.init;

import android.content.Context;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.ConfigManager;
import com.talvirio.sdk.ads.listener.SspConfigCallback;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.http.HttpResponse;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.common.callback.AdResult;
import com.talvirio.sdk.constants.SdkConstants;
import com.talvirio.sdk.core.config.ConfigStore;
import com.talvirio.sdk.entity.KSConfigEntity;
import com.talvirio.sdk.entity.SDKConfigRequestEntity;
import com.talvirio.sdk.entity.SSPConfigurationEntity;
import com.talvirio.sdk.export.callback.VideoPlacementListener;
import com.talvirio.sdk.utils.AppInfoCache;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.UserFeatureCache;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigInitializer extends SdkContext {

    private ConfigTask configTask;

    /**
     * Holds 1003 until a response arrives, then 0 after a code-0 response or 1005 after an error;
     * isInited is true only at 0.
     */
    private int status = 1003;
    private VideoPlacementListener listener;
    private Map<String, Boolean> sourceFlags = new HashMap<>();

    public ConfigInitializer(SdkContext sdkContext, Context context) {
        super(sdkContext, context);
    }

    /**
     * Each call replaces configTask. Status changes only when the callback runs, so isInited keeps
     * its prior value until then.
     */
    public void init(final String placementId, final SspConfigCallback listener) {

        configTask = new ConfigTask(this);

        //封装请求参数
        SDKConfigRequestEntity requestData = new SDKConfigRequestEntity();
        requestData.setAppKey(getAppConfig().getAppkey());
        requestData.setToken(getAppConfig().getToken());
        requestData.setVer("2.4.5");

        requestData.setDevice(DeviceUtils.getDeviceEntity(getContext()));

        requestData.setUserInfo(UserFeatureCache.getUserFeature(getContext()));
        requestData.setAppInfo(AppInfoCache.getAppEntity(getContext()));
        configTask.request(requestData, new ResponseCallback<SSPConfigurationEntity>() {
            @Override
            public void onSuccess(HttpResponse<SSPConfigurationEntity> response) {
                onConfigLoaded(placementId, response, listener);

            }

            @Override
            public void onFailure(HttpResponse<SSPConfigurationEntity> response) {
                onConfigError(response, listener);
            }
        });
    }

    /**
     * Sends the same request as the single-placement init; only the success handling differs.
     */
    public void init(final List<String> placementIds, final SspConfigCallback listener) {

        configTask = new ConfigTask(this);

        //封装请求参数
        SDKConfigRequestEntity requestData = new SDKConfigRequestEntity();
        requestData.setAppKey(getAppConfig().getAppkey());
        requestData.setToken(getAppConfig().getToken());
        requestData.setVer("2.4.5");

        requestData.setDevice(DeviceUtils.getDeviceEntity(getContext()));

        requestData.setUserInfo(UserFeatureCache.getUserFeature(getContext()));
        requestData.setAppInfo(AppInfoCache.getAppEntity(getContext()));
        configTask.request(requestData, new ResponseCallback<SSPConfigurationEntity>() {
            @Override
            public void onSuccess(HttpResponse<SSPConfigurationEntity> response) {
                onConfigsLoaded(placementIds, response, listener);

            }

            @Override
            public void onFailure(HttpResponse<SSPConfigurationEntity> response) {
                onConfigError(response, listener);
            }
        });
    }


    private void onConfigLoaded(String placementId, HttpResponse<SSPConfigurationEntity> response, SspConfigCallback listener) {

        // A transport success that carries a non-zero code in the body is treated as an error.
        if (response.getCode() == 0) {
            status = 0;
            Logger.logDebug("InitContext", "status after init= " + status);
            SSPConfigurationEntity sspConfigurationEntity = response.getData();
            // With no data in the response, nothing is stored, yet status becomes 0 and the
            // listener still receives result 0.
            if (sspConfigurationEntity != null) {
                ConfigManager.getInstance().putConfig(placementId, sspConfigurationEntity);

                AdPlacementManager.getInstance().setupCapping(getContext(), placementId);
            }

            AdResult<SSPConfigurationEntity> result = new AdResult<>(0);

            if (listener != null) {
                listener.onResult(result);
            }
        } else {
            onConfigError(response, listener);
        }
    }

    private void onConfigsLoaded(List<String> placementIds, HttpResponse<SSPConfigurationEntity> response, SspConfigCallback listener) {
        if (response.getCode() == 0) {
            status = 0;
            Logger.logDebug("InitContext", "status after init= " + status);
            SSPConfigurationEntity sspConfigurationEntity = response.getData();
            if (sspConfigurationEntity != null) {

                // One configuration object is stored under each id in turn. An empty list stores
                // nothing and still reports success.
                for (int i = 0; i < placementIds.size(); i++) {
                    String placementId = placementIds.get(i);
                    ConfigManager.getInstance().putConfig(placementId, sspConfigurationEntity);

                    AdPlacementManager.getInstance().setupCapping(getContext(), placementId);
                }

            }

            AdResult<SSPConfigurationEntity> result = new AdResult<>(0);

            if (listener != null) {
                listener.onResult(result);
            }
        } else {
            onConfigError(response, listener);
        }
    }

    /**
     * The success paths call the listener directly, but errors go through postResult, with code
     * 1005 and the server's message.
     */
    private void onConfigError(HttpResponse<SSPConfigurationEntity> response, SspConfigCallback listener) {

        AdResult<SSPConfigurationEntity> result = new AdResult<>(1005, response.getMessage());
        status = 1005;
        postResult(listener, result);
    }


    public void setListener(VideoPlacementListener listener) {
        this.listener = listener;
    }

    public boolean isInited() {
        Logger.logDebug("InitContext", "isinited status = " + status);
        return status == 0;
    }

    /**
     * Writes each value under the entity's placement id; non-string fields become text by
     * concatenation onto an empty string.
     */
    private void saveAdConfig(KSConfigEntity configEntity) {
        String containTag = configEntity.getPlacementId();
        ConfigStore.getInstance(this).putValue(containTag, "ad_closable", "" + configEntity.getAdClosable());
        ConfigStore.getInstance(this).putValue(containTag, "days_keep_in_uninstall", "" + configEntity.getDaysKeepInUninstall());
        ConfigStore.getInstance(this).putValue(containTag, "redirect_max", "" + configEntity.getRedirectMax());
        ConfigStore.getInstance(this).putValue(containTag, "ad_closing_time", "" + configEntity.getAdClosingTime());
        ConfigStore.getInstance(this).putValue(containTag, "page_404", configEntity.getPage404());
        ConfigStore.getInstance(this).putValue(containTag, "page_500", configEntity.getPage500());
    }

    /**
     * Stores the whole configuration as JSON under an app-level key made of the response config
     * name, an underscore and the placement id, so placement p1 gets that name followed by _p1.
     */
    private void saveConfig(String placementId, SSPConfigurationEntity configEntity) {

        String configKey = SdkConstants.responseConfigName + "_" + placementId;
        ConfigStore.getInstance(this).putAppValue(configKey, new Gson().toJson(configEntity));
    }

}

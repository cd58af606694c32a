/*
 * Describes the config call for the request base class. The body is the request entity as Gson
 * JSON, the response is parsed as a KSResponseEntity wrapping an SSPConfigurationEntity, and
 * create points a new request at the config endpoint.
 */
package com.talvirio.sdk.ads.init;

import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.log.StackTraceUtils;
import com.talvirio.sdk.common.request.BaseRequest;
import com.talvirio.sdk.common.response.EntityHolder;
import com.talvirio.sdk.common.response.ResponseLoader;
import com.talvirio.sdk.constants.api.ApiUrls;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKConfigRequestEntity;
import com.talvirio.sdk.entity.SSPConfigurationEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ConfigRequest extends BaseRequest<SDKConfigRequestEntity, SSPConfigurationEntity> {

    public ConfigRequest(SdkContext sdkContext, String reqUrl) {
        super(sdkContext, reqUrl);
    }


    @Override
    protected KSResponseEntity<SSPConfigurationEntity> parseResponse(ResponseLoader<SSPConfigurationEntity> loader) {
        // The anonymous TypeToken subclass keeps the full generic type, which erasure would
        // otherwise lose when Gson parses.
        return loader.parse(new TypeToken<KSResponseEntity<SSPConfigurationEntity>>() {
        });
    }

    @Override
    protected String buildBody(EntityHolder<SDKConfigRequestEntity> object) {

        SDKConfigRequestEntity entity = object.getEntity();

        return new Gson().toJson(entity);

    }


    public static ConfigRequest create(SdkContext sdkContext) {
        ConfigRequest request = new ConfigRequest(sdkContext,
                ApiUrls.Endpoints.configInfoUrl);
        // Tagged with the caller name reported by StackTraceUtils.
        request.setTag(StackTraceUtils.getCallerMethodName());
        return request;
    }


}

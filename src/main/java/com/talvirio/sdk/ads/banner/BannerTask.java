/*
 * Defines the banner HTTP call for BaseTask. The request body is the request entity serialized to
 * JSON with Gson, and the reply is parsed as a KSResponseEntity that wraps an
 * SDKBannerAdResponseEntity. create builds a task for the banner endpoint and tags it.
 */
package com.talvirio.sdk.ads.banner;

import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.common.log.StackTraceUtils;
import com.talvirio.sdk.common.response.EntityHolder;
import com.talvirio.sdk.common.response.ResponseLoader;
import com.talvirio.sdk.constants.api.ApiUrls;
import com.talvirio.sdk.core.task.BaseTask;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKBannerAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BannerTask extends BaseTask<SDKRequestEntity, SDKBannerAdResponseEntity> {

    public BannerTask(SdkContext context, String requestUrl) {
        super(context, requestUrl);
    }

    @Override
    protected KSResponseEntity<SDKBannerAdResponseEntity> parseResponse(ResponseLoader<SDKBannerAdResponseEntity> loader) {
        // The anonymous TypeToken subclass keeps the full generic type at runtime, which lets the
        // nested entity type be resolved despite erasure.
        return loader.parse(new TypeToken<KSResponseEntity<SDKBannerAdResponseEntity>>() {});
    }

    @Override
    protected String buildBody(EntityHolder<SDKRequestEntity> entityHolder) {
        SDKRequestEntity requestEntity = entityHolder.getEntity();
        // The body is logged before it is returned, so the log shows exactly the JSON that is
        // sent.
        Logger.logDebug("BannerTask", "makeRequestParams:::" + new Gson().toJson(requestEntity));
        Logger.logDebug("BannerTask", "makeRequestParams:::size:::" + requestEntity.getPlacementIds());
        return new Gson().toJson(requestEntity);
    }

    public static BannerTask create(SdkContext sdkContext) {
        BannerTask task = new BannerTask(sdkContext, ApiUrls.Endpoints.BANNER_AD_URL);
        // The tag is whatever StackTraceUtils.getCallerMethodName() returns at the moment the task
        // is created.
        task.setTag(StackTraceUtils.getCallerMethodName());
        return task;
    }
}

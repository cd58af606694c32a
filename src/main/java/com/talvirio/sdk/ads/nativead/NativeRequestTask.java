/*
 * Request task for the native ad endpoint: it sends the request entity as JSON and parses the
 * reply into a response wrapper around the native ad data.
 */
package com.talvirio.sdk.ads.nativead;

import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.common.log.StackTraceUtils;
import com.talvirio.sdk.common.response.EntityHolder;
import com.talvirio.sdk.common.response.ResponseLoader;
import com.talvirio.sdk.constants.api.ApiUrls;
import com.talvirio.sdk.core.request.MultiPlacementRequest;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKNativeAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class NativeRequestTask extends MultiPlacementRequest<SDKRequestEntity, SDKNativeAdResponseEntity> {

    public NativeRequestTask(SdkContext context, String url) {
        super(context, url);
    }

    @Override
    protected KSResponseEntity<SDKNativeAdResponseEntity> parseResponse(ResponseLoader<SDKNativeAdResponseEntity> loader) {
        // The anonymous TypeToken subclass keeps the full generic type at runtime, which Gson
        // needs to build the nested response and data objects.
        return loader.parse(new TypeToken<KSResponseEntity<SDKNativeAdResponseEntity>>() {
        });
    }

    @Override
    protected String buildBody(EntityHolder<SDKRequestEntity> entityHolder) {
        SDKRequestEntity data = entityHolder.getEntity();
        Logger.logError("NativeTaskVideo","makeRequestParams:::"+new Gson().toJson(data));
        Logger.logError("NativeTaskVideo","makeRequestParams:::size:::"+data.getPlacementIds());
        // The whole entity, including the placement ids and any width and height, is serialized by
        // Gson as the body.
        return new Gson().toJson(data);
    }

    public static NativeRequestTask create(SdkContext context) {
        NativeRequestTask task = new NativeRequestTask(context, ApiUrls.Endpoints.NATIVE_AD_URL);
        // Each task gets the fixed native ad URL and a tag computed when it is created.
        task.setTag(StackTraceUtils.getCallerMethodName());
        return task;
    }


}

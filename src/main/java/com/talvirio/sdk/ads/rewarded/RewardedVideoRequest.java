/*
 * Defines the HTTP request for a video ad. The SDKRequestEntity is sent to the video ad endpoint
 * as its Gson JSON form, and the reply is parsed into a KSResponseEntity wrapping an
 * SDKVideoAdResponseEntity.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.log.StackTraceUtils;
import com.talvirio.sdk.common.response.EntityHolder;
import com.talvirio.sdk.common.response.ResponseLoader;
import com.talvirio.sdk.constants.api.ApiUrls;
import com.talvirio.sdk.core.request.PlacementRequest;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.entity.SDKVideoAdResponseEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class RewardedVideoRequest extends PlacementRequest<SDKRequestEntity, SDKVideoAdResponseEntity> {

    public RewardedVideoRequest(final SdkContext context, final String url) {
        super(context, url);
    }

    @Override
    protected KSResponseEntity<SDKVideoAdResponseEntity> parseResponse(ResponseLoader<SDKVideoAdResponseEntity> result) {
        // The anonymous TypeToken subclass keeps the nested generic type at runtime, which Gson
        // needs to build the inner response entity.
        return result.parse(new TypeToken<KSResponseEntity<SDKVideoAdResponseEntity>>() {
        });
    }

    @Override
    protected String buildBody(EntityHolder<SDKRequestEntity> entityHolder) {
        SDKRequestEntity requestEntity = entityHolder.getEntity();
        // A default Gson instance is used, so null fields of the entity are left out of the body.
        Gson gson = new Gson();
        String adRequestString = gson.toJson(requestEntity);
        return adRequestString;
    }

    public static RewardedVideoRequest create(final SdkContext context) {
        RewardedVideoRequest request = new RewardedVideoRequest(context, ApiUrls.Endpoints.VIDEO_AD_URL);
        // The request's tag is whatever StackTraceUtils.getCallerMethodName returns for this call.
        request.setTag(StackTraceUtils.getCallerMethodName());
        return request;
    }
}

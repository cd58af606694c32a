/*
 * Defines the HTTP request that posts an SA log entity to the SA log endpoint; the request body is
 * that entity serialized to JSON.
 */
package com.talvirio.sdk.salog;

import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.log.JsonUtils;
import com.talvirio.sdk.common.log.StackTraceUtils;
import com.talvirio.sdk.common.request.BaseRequest;
import com.talvirio.sdk.common.response.EntityHolder;
import com.talvirio.sdk.common.response.ResponseLoader;
import com.talvirio.sdk.constants.api.ApiUrls;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.entity.SDKSALogRequestEntity;

public class SaLogRequest extends BaseRequest<SDKSALogRequestEntity, SDKResponseEntity> {


    public SaLogRequest(SdkContext context, String url) {
        super(context, url);
    }

    @Override
    protected KSResponseEntity<SDKResponseEntity> parseResponse(ResponseLoader<SDKResponseEntity> loader) {
        return null;
    }

    /**
     * Serializes the holder's entity with JsonUtils, so the JSON of that entity is the whole
     * request body.
     */
    @Override
    protected String buildBody(EntityHolder<SDKSALogRequestEntity> holder) {
        return JsonUtils.toJson(holder.getEntity());
    }

    /**
     * Builds a fresh request on each call and tags it with the caller method name from
     * StackTraceUtils.
     */
    public static SaLogRequest create(SdkContext context) {
        String url = ApiUrls.Endpoints.SA_LOG_URL;

        SaLogRequest request = new SaLogRequest(context, url);
        request.setTag(StackTraceUtils.getCallerMethodName());
        return request;
    }
}

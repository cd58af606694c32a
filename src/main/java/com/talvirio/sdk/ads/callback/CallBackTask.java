/*
 * Sends a rewarded callback through BaseRequest to the rewarded callback URL, with the
 * SDKCallBackRequestEntity written as Gson JSON for the body. parseResponse returns null, so no
 * response entity is parsed from the reply. create builds the task for that URL and tags it the
 * same way the banner task is tagged.
 */
package com.talvirio.sdk.ads.callback;

import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.request.BaseRequest;
import com.talvirio.sdk.common.log.StackTraceUtils;
import com.talvirio.sdk.common.response.EntityHolder;
import com.talvirio.sdk.common.response.ResponseLoader;
import com.talvirio.sdk.constants.api.ApiUrls;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKCallBackRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.google.gson.Gson;

public class CallBackTask extends BaseRequest<SDKCallBackRequestEntity, SDKResponseEntity> {

    public CallBackTask(SdkContext context, String requestUrl) {
        super(context, requestUrl);
    }

    @Override
    protected KSResponseEntity<SDKResponseEntity> parseResponse(ResponseLoader<SDKResponseEntity> loader) {
        return null;
    }

    @Override
    protected String buildBody(EntityHolder<SDKCallBackRequestEntity> entityHolder) {
        Gson gson = new Gson();
        // Fields are written as Gson maps them from the entity, and a null entity gives the JSON
        // text "null".
        String requestEntityString = gson.toJson(entityHolder.getEntity());
        return requestEntityString;
    }

    public static CallBackTask create(SdkContext sdkContext) {
        CallBackTask task = new CallBackTask(sdkContext, ApiUrls.Endpoints.REWARDED_CALLBACK_URL);
        task.setTag(StackTraceUtils.getCallerMethodName());
        return task;
    }
}

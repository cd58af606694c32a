/*
 * A request that posts an SDKActionLogRequestEntity as JSON to the action log endpoint and carries
 * the action type in the query string.
 */
package com.talvirio.sdk.actionlog;

import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.request.BaseRequest;
import com.talvirio.sdk.common.log.StackTraceUtils;
import com.talvirio.sdk.common.response.EntityHolder;
import com.talvirio.sdk.common.response.ResponseLoader;
import com.talvirio.sdk.constants.api.ApiUrls;
import com.talvirio.sdk.common.log.JsonUtils;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKActionLogRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;

public class ActionLogRequest extends BaseRequest<SDKActionLogRequestEntity,SDKResponseEntity> {
    public ActionLogRequest(SdkContext sdkContext, String url) {
        super(sdkContext, url);
    }

    /**
     * No response entity is parsed here; this method returns null.
     */
    @Override
    protected KSResponseEntity<SDKResponseEntity> parseResponse(ResponseLoader<SDKResponseEntity> responseLoader) {
        return null;
    }

    @Override
    protected String buildBody(EntityHolder<SDKActionLogRequestEntity> sdkActionLogRequestEntityEntityHolder) {
        SDKActionLogRequestEntity entity = sdkActionLogRequestEntityEntityHolder.getEntity();

        return JsonUtils.toJson(entity);
    }

    /**
     * Builds the URL from the endpoint constant and the action type. For example, 2001 gives
     * ACTION_LOG_V1_1_URL followed by "?actionType=2001". The request is tagged with a name taken
     * from the call stack when it is created.
     */
    public static ActionLogRequest createForActionType(SdkContext sdkContext,int actionType){
        StringBuilder sb = new StringBuilder();
        sb.append(ApiUrls.Endpoints.ACTION_LOG_V1_1_URL);
        sb.append("?");
        sb.append("actionType=");
        sb.append(actionType);


        ActionLogRequest request = new ActionLogRequest(sdkContext,sb.toString());
        request.setTag(StackTraceUtils.getCallerMethodName());

        return request;
    }
}

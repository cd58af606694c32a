/*
 * One HTTP request for a mediation action log: the URL is the log endpoint with the action code as
 * an actionType query parameter, and the body is the request entity serialized as JSON.
 */
package com.talvirio.sdk.mediationlog;

import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.log.JsonUtils;
import com.talvirio.sdk.common.log.StackTraceUtils;
import com.talvirio.sdk.common.request.BaseRequest;
import com.talvirio.sdk.common.response.EntityHolder;
import com.talvirio.sdk.common.response.ResponseLoader;
import com.talvirio.sdk.constants.api.ApiUrls;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKMediationActionLogRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;

/**
 * <pre>
 *     desc   : 中介动作日志请求
 *
 * </pre>
 */
public class MediationLogRequest extends BaseRequest<SDKMediationActionLogRequestEntity, SDKResponseEntity> {

    public MediationLogRequest(SdkContext sdkContext, String url) {
        super(sdkContext, url);
    }


    /**
     * No response body is parsed; null is returned as the parsed result.
     */
    @Override
    protected KSResponseEntity<SDKResponseEntity> parseResponse(ResponseLoader<SDKResponseEntity> loader) {
        return null;
    }

    @Override
    protected String buildBody(EntityHolder<SDKMediationActionLogRequestEntity> entityHolder) {

        // The body is the entity serialized as JSON through toJson.
        return JsonUtils.toJson(entityHolder.getEntity());
    }

    /**
     * Example: code 3001 gives MEDIATION_ACTION_LOG_URL followed by "?actionType=3001". The tag is
     * set to the calling method's name as reported by StackTraceUtils.
     */
    public static MediationLogRequest createForActionType(SdkContext sdkContext, int code) {
        String url = ApiUrls.Endpoints.MEDIATION_ACTION_LOG_URL + "?actionType=" + code;
        MediationLogRequest request = new MediationLogRequest(sdkContext, url);
        request.setTag(StackTraceUtils.getCallerMethodName());
        return request;
    }
}

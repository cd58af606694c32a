/*
 * A request that hits a single tracker URL with no body and no parsed response.
 */
package com.talvirio.sdk.actionlog;

import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.request.BaseRequest;
import com.talvirio.sdk.common.log.StackTraceUtils;
import com.talvirio.sdk.common.response.EntityHolder;
import com.talvirio.sdk.common.response.ResponseLoader;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKActionLogRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;

public class ReportUrlRequest extends BaseRequest<SDKActionLogRequestEntity, SDKResponseEntity> {


    public ReportUrlRequest(SdkContext sdkContext, String url) {
        super(sdkContext, url);
    }

    @Override
    protected String buildBody(EntityHolder<SDKActionLogRequestEntity> entityHolder) {
        return null;
    }

    @Override
    protected KSResponseEntity<SDKResponseEntity> parseResponse(ResponseLoader<SDKResponseEntity> loader) {
        return null;
    }

    /**
     * The URL given to BaseRequest is the tracker URL with a "GET:" prefix. For example, "abc"
     * becomes "GET:abc". The request is tagged with a name taken from the call stack.
     */
    public static ReportUrlRequest createForUrl(SdkContext sdkContext, String url) {
        StringBuilder sb = new StringBuilder();
        sb.append("GET:");
        sb.append(url);

        ReportUrlRequest request = new ReportUrlRequest(sdkContext, sb.toString());
        request.setTag(StackTraceUtils.getCallerMethodName());

        return request;
    }
}

/*
 * Turns reporter calls into requests and hands them to BaseManager.execute, under the
 * ActionLogReporter context given in the constructor.
 */
package com.talvirio.sdk.actionlog;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.manager.BaseManager;
import com.talvirio.sdk.entity.SDKActionLogRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;

public class ActionLogSender extends BaseManager<ActionLogReporter> {

    public ActionLogSender(ActionLogReporter context) {
        super(context);
    }

    /**
     * A new request is built per call, so each action type gets its own query string.
     */
    public void sendAction(int actionType, SDKActionLogRequestEntity entity, ResponseCallback<SDKResponseEntity> callback) {
        ActionLogRequest request = ActionLogRequest.createForActionType(sdkContext, actionType);
        execute(request, entity, callback);
    }

    /**
     * Passes a null entity, since ReportUrlRequest builds no body.
     */
    public void sendUrl(String url, ResponseCallback<SDKResponseEntity> callback){
        ReportUrlRequest request = ReportUrlRequest.createForUrl(sdkContext,url);
        execute(request,null,callback);

    }
}

/*
 * Manager bound to MediationLogContext. Each send builds a new request for its action code and
 * runs it through the inherited execute with the entity and callback.
 */
package com.talvirio.sdk.mediationlog;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.manager.BaseManager;
import com.talvirio.sdk.entity.SDKMediationActionLogRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;

/**
 * <pre>
 *     desc   : 中介动作日志发送者
 *
 * </pre>
 */
public class MediationLogSender extends BaseManager<MediationLogContext> {

    public MediationLogSender(MediationLogContext context) {
        super(context);
    }

    public void send(SDKMediationActionLogRequestEntity requestEntity, int actionCode, ResponseCallback<SDKResponseEntity> callback) {
        // A new request per call, because the action code is part of the URL.
        MediationLogRequest request = MediationLogRequest.createForActionType(sdkContext, actionCode);
        execute(request, requestEntity, callback);
    }
}

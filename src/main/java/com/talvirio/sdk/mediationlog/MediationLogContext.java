/*
 * SDK child context that owns one MediationLogSender, built in the constructor with this context,
 * and forwards each submitted log to it.
 */
package com.talvirio.sdk.mediationlog;

import android.content.Context;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.http.HttpResponse;
import com.talvirio.sdk.entity.SDKMediationActionLogRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;

/**
 * <pre>
 *     desc   : 中介动作日志上下文
 *
 * </pre>
 */
public class MediationLogContext extends SdkContext {

    private MediationLogSender sender = null;


    public MediationLogContext(SdkContext parent, Context applicationContext) {
        super(parent, applicationContext);
        this.sender = new MediationLogSender(this);
    }


    /**
     * Upload is fire-and-forget: both callback methods are empty, so the outcome of the send never
     * reaches the caller.
     */
    public void submitLog(SDKMediationActionLogRequestEntity requestEntity, int actionCode) {
        sender.send(requestEntity, actionCode, new ResponseCallback<SDKResponseEntity>() {
            @Override
            public void onSuccess(HttpResponse<SDKResponseEntity> response) {

            }

            @Override
            public void onFailure(HttpResponse<SDKResponseEntity> response) {

            }
        });

    }



}

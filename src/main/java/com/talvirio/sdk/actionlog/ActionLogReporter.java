/*
 * An SdkContext that owns an ActionLogSender and forwards action reports and tracker URLs to it,
 * ignoring every response.
 */
package com.talvirio.sdk.actionlog;

import android.content.Context;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.http.HttpResponse;
import com.talvirio.sdk.entity.SDKActionLogRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;

public class ActionLogReporter extends SdkContext {

    /**
     * Created in the constructor with this reporter as its context, so all requests run under this
     * context.
     */
    ActionLogSender sender;

    public ActionLogReporter(SdkContext sdkContext, Context context) {
        super(sdkContext, context);
        sender = new ActionLogSender(this);
    }

    /**
     * Fire-and-forget: both callbacks are empty, so a failed report is neither retried nor
     * surfaced.
     */
    public void reportAction(int actionType, SDKActionLogRequestEntity logEntity) {
        sender.sendAction(actionType, logEntity, new ResponseCallback<SDKResponseEntity>() {
            @Override
            public void onSuccess(HttpResponse<SDKResponseEntity> response) {

            }

            @Override
            public void onFailure(HttpResponse<SDKResponseEntity> response) {

            }
        });
    }

    /**
     * A tracker hit is sent the same way; success and failure are both discarded.
     */
    public void reportUrl(String url){
        sender.sendUrl(url, new ResponseCallback<SDKResponseEntity>() {
            @Override
            public void onSuccess(HttpResponse<SDKResponseEntity> response) {

            }

            @Override
            public void onFailure(HttpResponse<SDKResponseEntity> response) {

            }
        });

    }
}

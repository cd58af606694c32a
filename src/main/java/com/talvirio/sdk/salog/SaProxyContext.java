/*
 * Wraps a base SdkContext as the context for SA log sending and owns the SaLogManager that
 * performs the requests.
 */
package com.talvirio.sdk.salog;

import android.content.Context;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.http.HttpResponse;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.entity.SDKSALogRequestEntity;

public class SaProxyContext extends SdkContext {

    /**
     * Created in the constructor with this context, so it exists before sendLog can be called.
     */
    SaLogManager presenter;


    public SaProxyContext(SdkContext baseContext, Context context) {
        super(baseContext, context);
        presenter = new SaLogManager(this);
    }

    /**
     * send log
     */
    public void sendLog(SDKSALogRequestEntity params) {
        // Sending is fire-and-forget: both callbacks are empty, so neither a success nor a failure
        // response reaches the caller.
        presenter.send(params, new ResponseCallback<SDKResponseEntity>() {
            @Override
            public void onSuccess(HttpResponse<SDKResponseEntity> response) {
            }

            @Override
            public void onFailure(HttpResponse<SDKResponseEntity> response) {
            }
        });
    }

}

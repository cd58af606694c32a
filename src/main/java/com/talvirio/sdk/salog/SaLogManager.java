package com.talvirio.sdk.salog;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.manager.BaseManager;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.entity.SDKSALogRequestEntity;

public class SaLogManager extends BaseManager<SaProxyContext> {

    public SaLogManager(SaProxyContext context) {
        super(context);
    }


    /**
     * Builds a new SaLogRequest for every send and hands it to BaseManager.execute with the
     * callback.
     */
    public void send(SDKSALogRequestEntity param, ResponseCallback<SDKResponseEntity> callback) {

        execute(SaLogRequest.create(sdkContext), param, callback);
    }
}

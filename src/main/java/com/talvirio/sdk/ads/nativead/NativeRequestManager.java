/*
 * Sends a native ad request by creating a NativeRequestTask for each call and running it with the
 * entity and callback through the base manager's execute.
 */
package com.talvirio.sdk.ads.nativead;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.manager.BaseManager;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.entity.SDKNativeAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;

public class NativeRequestManager extends BaseManager<NativeAdManager> {

    public NativeRequestManager(NativeAdManager manager) {
        super(manager);
    }

    public void sendRequest(SDKRequestEntity entity, ResponseCallback<SDKNativeAdResponseEntity> callback) {
        // A new task is made per call, so no task is shared between requests.
        NativeRequestTask nativeRequestTask = NativeRequestTask.create(sdkContext);
        Logger.logError("NativeManager","placements size ---"+entity.getPlacementIds());
        execute(nativeRequestTask, entity, callback);
    }
}

/*
 * Sends the rewarded module's two kinds of request through BaseManager.execute: a video ad load as
 * a RewardedVideoRequest that carries the entity's placement id, and a reward callback as a
 * CallBackTask.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.ads.callback.CallBackTask;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.manager.BaseManager;
import com.talvirio.sdk.entity.SDKCallBackRequestEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.entity.SDKVideoAdResponseEntity;

/**
 * Sends the video ad requests and the reward callback requests
 */
public class RewardedRequester extends BaseManager<RewardedContext> {

    public RewardedRequester(final RewardedContext context) {
        super(context);
    }

    public void requestVideoAd(final SDKRequestEntity entity, final ResponseCallback<SDKVideoAdResponseEntity> callback) {
        // Each call builds a new request object on the manager's sdkContext, so no request state
        // is shared between loads.
        RewardedVideoRequest request = RewardedVideoRequest.create(sdkContext);
        request.setPlacementId(entity.getPlacementId());
        execute(request, entity, callback);
    }

    public void requestCallback(final SDKCallBackRequestEntity entity, final ResponseCallback<SDKResponseEntity> callback) {
        execute(CallBackTask.create(sdkContext), entity, callback);
    }
}

/*
 * Sends interstitial ad requests for its owning context: requestAd builds a fresh
 * InterstitialRequest and passes it, the request entity and the callback to BaseManager's execute.
 */
package com.talvirio.sdk.ads.interstitial;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.manager.BaseManager;
import com.talvirio.sdk.entity.SDKInterstitialAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;

public class InterstitialLoader extends BaseManager<InterstitialContext> {

    public InterstitialLoader(InterstitialContext context) {
        super(context);
    }

    public void requestAd(SDKRequestEntity sdkRequestEntity, ResponseCallback<SDKInterstitialAdResponseEntity> listener) {
        execute(InterstitialRequest.create(sdkContext), sdkRequestEntity, listener);
    }

}

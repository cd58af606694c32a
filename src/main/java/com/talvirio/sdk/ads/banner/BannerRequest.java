/*
 * Sends banner requests: each requestBanner call creates a new BannerTask from the inherited
 * sdkContext and runs it with the given entity and callback through BaseManager's execute.
 */
package com.talvirio.sdk.ads.banner;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.manager.BaseManager;
import com.talvirio.sdk.entity.SDKBannerAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;

public class BannerRequest extends BaseManager<BannerContext> {
    public BannerRequest(BannerContext bannerContext) {
        super(bannerContext);
    }

    public void requestBanner(SDKRequestEntity requestEntity, ResponseCallback<SDKBannerAdResponseEntity> callback) {
        execute(BannerTask.create(sdkContext), requestEntity, callback);
    }
}

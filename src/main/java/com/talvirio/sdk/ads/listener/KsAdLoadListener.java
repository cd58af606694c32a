package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.common.callback.AdResult;
import com.talvirio.sdk.common.callback.LoadCallback;
import com.talvirio.sdk.entity.KSAdEntity;

/**
 * Specialises LoadCallback to KSAdEntity; the outcome arrives via onResult as an AdResult.
 */
public interface KsAdLoadListener extends LoadCallback<KSAdEntity> {
    @Override
    void onResult(AdResult<KSAdEntity> result);
}

package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.common.callback.AdResult;
import com.talvirio.sdk.common.callback.LoadCallback;
import com.talvirio.sdk.entity.KSAdEntity;

/**
 * LoadCallback bound to KSAdEntity; implementers handle the outcome in onResult, wrapped as an
 * AdResult.
 */
public interface KsAdRequestListener extends LoadCallback<KSAdEntity> {
    @Override
    void onResult(AdResult<KSAdEntity> result);
}

package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.common.callback.AdResult;
import com.talvirio.sdk.common.callback.LoadCallback;
import com.talvirio.sdk.entity.KSAdEntity;

/**
 * Narrows the generic LoadCallback to KSAdEntity, so implementers receive results through onResult
 * wrapped in AdResult.
 */
public interface KsAdFetchListener extends LoadCallback<KSAdEntity> {
    @Override
    void onResult(AdResult<KSAdEntity> result);
}

package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.common.callback.AdResult;
import com.talvirio.sdk.common.callback.LoadCallback;
import com.talvirio.sdk.entity.SSPConfigurationEntity;

/**
 * Delivers an SSPConfigurationEntity through the shared AdResult wrapper of LoadCallback.
 */
public interface SspConfigCallback extends LoadCallback<SSPConfigurationEntity> {
    @Override
    void onResult(AdResult<SSPConfigurationEntity> result);
}

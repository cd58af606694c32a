/*
 * Sends the config request for a ConfigInitializer through BaseManager's execute.
 */
package com.talvirio.sdk.ads.init;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.manager.BaseManager;
import com.talvirio.sdk.entity.SDKConfigRequestEntity;
import com.talvirio.sdk.entity.SSPConfigurationEntity;

public class ConfigTask extends BaseManager<ConfigInitializer> {

    public ConfigTask(ConfigInitializer target) {
        super(target);
    }

    public void request(SDKConfigRequestEntity data, ResponseCallback<SSPConfigurationEntity> callback) {
        // Builds a fresh ConfigRequest on each call from this manager's sdkContext, and the result
        // reaches the given callback.
        execute(ConfigRequest.create(sdkContext), data, callback);
    }

}

/*
 * Stores configuration entities keyed by placement id in a lazily created shared instance. It
 * forwards each entity to AdPlacementManager as it is stored.
 */
package com.talvirio.sdk.ads.configration;

import android.os.Handler;

import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SSPConfigurationEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {
    private static ConfigManager instance = null;
    private Map<String, SSPConfigurationEntity> configs =new HashMap<>();
    List<PlacementEntity> placements = new ArrayList<>();
    private Handler handler = null;

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Both the local map and AdPlacementManager receive the entity. A second put for the same id
     * replaces the earlier map entry.
     */
    public void putConfig(String placementId, SSPConfigurationEntity configurationEntity) {
        configs.put(placementId,configurationEntity);
        AdPlacementManager.getInstance().saveConfiguration(placementId, configurationEntity);
    }

    public String getDefaultConfig() {
        return null;
    }

    public String getConfigKey() {
        return "";
    }

    Runnable emptyTask = new Runnable() {
        @Override
        public void run() {

        }
    };

}

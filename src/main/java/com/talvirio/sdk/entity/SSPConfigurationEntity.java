package com.talvirio.sdk.entity;

import java.util.List;

/**
 * Placement config answered by the SSP.
 */
public class SSPConfigurationEntity extends KSBaseEntity {
    private List<PlacementEntity> placements;

    public List<PlacementEntity> getPlacements() {
        return placements;
    }
}

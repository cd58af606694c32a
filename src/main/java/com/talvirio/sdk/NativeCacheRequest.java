/*
 * Serializable holder for the inputs of one native cache request: the optimizable flag, status
 * data, placement and position. It is a plain bean that callers fill through setters and read back
 * through getters, with no logic or checks. The optimizable flag defaults to false and the
 * position to 0 until set.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.StatusEntity;

import java.io.Serializable;

public class NativeCacheRequest implements Serializable {
    private boolean optimizable;
    private StatusEntity adData;
    private PlacementEntity placementEntity;
    private int position;

    public boolean isOptimizable() {
        return optimizable;
    }

    public void setOptimizable(boolean optimizable) {
        this.optimizable = optimizable;
    }

    public StatusEntity getAdData() {
        return adData;
    }

    public void setAdData(StatusEntity adData) {
        this.adData = adData;
    }

    public PlacementEntity getPlacementEntity() {
        return placementEntity;
    }

    public void setPlacementEntity(PlacementEntity placementEntity) {
        this.placementEntity = placementEntity;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

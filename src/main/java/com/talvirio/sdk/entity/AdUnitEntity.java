/*
 * Holds one ad unit's source name and ids. sortPosition is transient, so Gson and Java
 * serialisation both skip it, and it is 0 again on any copy made through them.
 */
package com.talvirio.sdk.entity;

import java.io.Serializable;

/**
 * One network unit of a placement; adSource picks the adapter.
 */
public class AdUnitEntity implements Serializable {
    private String adSource;
    private String sourceId;
    private String networkAppId;
    private transient int sortPosition;

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getNetworkAppId() {
        return networkAppId;
    }

    public int getSortPosition() {
        return sortPosition;
    }

    public void setSortPosition(int sortPosition) {
        this.sortPosition = sortPosition;
    }
}

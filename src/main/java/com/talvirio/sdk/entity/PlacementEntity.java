/*
 * Holds one placement from the config: its type code, state, capping text, banner refresh
 * interval, reward and the network units that can fill it. Only the ids, type and state have
 * setters. The units, capping, refresh and reward have getters only, so they can only be filled by
 * deserialization.
 */
package com.talvirio.sdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One placement of the config: ad type (1 video, 2 native, 3 rewarded, 4 banner, 5 interstitial), capping "max/minutes", banner refresh seconds and its network units.
 */
public class PlacementEntity implements Serializable {
    private String placementId;
    /**
     * Boxed, so a placement without a type reads as null, and comparing it with == against an int
     * unboxes it and throws NullPointerException.
     */
    private Integer adType;
    private Integer state;
    /**
     * The getter hands out this same list, not a copy, so changes made through it alter the
     * placement; it is null until filled.
     */
    private List<AdUnitEntity> adNetWorkUnits;
    /**
     * Capping as text such as "3/60", read per the class comment as at most 3 shows in 60 minutes;
     * this class does not parse it.
     */
    private String frequency;
    /**
     * Plain int, so an absent value reads as 0 seconds.
     */
    private int bannerRefreshFrequency;
    private String bidRequestId;
    private String configSessionId;
    /**
     * The reward of a rewarded (type 3) placement, paid when its video ends.
     */
    private int rewardAmount;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public List<AdUnitEntity> getAdNetWorkUnits() {
        return adNetWorkUnits;
    }

    public String getFrequency() {
        return frequency;
    }

    public int getBannerRefreshFrequency() {
        return bannerRefreshFrequency;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    public String getConfigSessionId() {
        return configSessionId;
    }

    public void setConfigSessionId(String configSessionId) {
        this.configSessionId = configSessionId;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}

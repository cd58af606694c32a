/*
 * Carries a full video ad: title, duration, the media file URL with its size, click-through and
 * click trackers, impressions, a map of named tracking events, and companion images. Click and
 * impression trackers each appear twice, once as a single String and once as a List, so code
 * sending pings has to consider both forms. SDKVideoAdmEntity inherits all of it for
 * interstitials.
 */
package com.talvirio.sdk.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A VAST-like video ad: media file, trackers, tracking events and companion images.
 */
public class SDKVideoAdEntity extends KSBaseEntity {
    private String adTitle;
    /**
     * Kept as text like the media size fields, with no format checked here, so anyone computing
     * playback progress must parse it.
     */
    private String duration;
    private String mediaFile;
    private String mediaFileWidth;
    private String mediaFileHeight;
    private String clickThrough;
    /**
     * A single click tracker URL next to the clickTrackings list, and either one may be null
     * independently.
     */
    private String clickTracking;
    private List<String> clickTrackings;
    private String impression;
    private List<String> imptrackers;
    /**
     * Maps an event name to that event's URLs, and get returns null for an absent name, so look up
     * events with a null check.
     */
    private Map<String, ArrayList<String>> trackingEvents;
    /**
     * Icon or end card images per the SDKVideoAdCompanionadEntity comment; the list may be null.
     */
    private List<SDKVideoAdCompanionadEntity> companionads;

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(String mediaFile) {
        this.mediaFile = mediaFile;
    }

    public String getMediaFileWidth() {
        return mediaFileWidth;
    }

    public void setMediaFileWidth(String mediaFileWidth) {
        this.mediaFileWidth = mediaFileWidth;
    }

    public String getMediaFileHeight() {
        return mediaFileHeight;
    }

    public void setMediaFileHeight(String mediaFileHeight) {
        this.mediaFileHeight = mediaFileHeight;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public String getClickTracking() {
        return clickTracking;
    }

    public void setClickTracking(String clickTracking) {
        this.clickTracking = clickTracking;
    }

    public List<String> getClickTrackings() {
        return clickTrackings;
    }

    public void setClickTrackings(List<String> clickTrackings) {
        this.clickTrackings = clickTrackings;
    }

    public String getImpression() {
        return impression;
    }

    public void setImpression(String impression) {
        this.impression = impression;
    }

    public List<String> getImptrackers() {
        return imptrackers;
    }

    public void setImptrackers(List<String> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public Map<String, ArrayList<String>> getTrackingEvents() {
        return trackingEvents;
    }

    public void setTrackingEvents(Map<String, ArrayList<String>> trackingEvents) {
        this.trackingEvents = trackingEvents;
    }

    public List<SDKVideoAdCompanionadEntity> getCompanionads() {
        return companionads;
    }

    public void setCompanionads(List<SDKVideoAdCompanionadEntity> companionads) {
        this.companionads = companionads;
    }
}

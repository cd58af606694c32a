/*
 * Serializable data holder for one video creative, where every field is a private value with a
 * bare getter and setter and no validation, defaults or copying. InterstitialActivity and
 * AdShowActivity both resolve videoSrc and the chosen end card through
 * FileDownloadManager.getCachedPath. AdShowActivity also shows gameName and iconImg in its bottom
 * banner. The tracker lists hold URLs for each playback event and stay null until set.
 */
package com.talvirio.sdk.ads.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The playable part of a video ad: media file and its local copy, game name and icon, end cards,
 * click link and the tracker URLs of each playback event.
 */
public class VideoAdEntity implements Serializable {
    private String gameName;
    /**
     * Duration and video size are stored as text, not numbers, so anyone needing arithmetic has to
     * parse them and cope with null or non-numeric values.
     */
    private String videoTime;
    private String videoWidth;
    private String videoHeight;
    /**
     * Icon size is a primitive int, so an entity whose size was never set reports 0 by 0 instead
     * of null.
     */
    private int gameIconWidth;
    private int gameIconHeight;
    /**
     * This is the remote media address; both players hand it to FileDownloadManager.getCachedPath
     * and play the returned path from position 0.
     */
    private String videoSrc;
    /**
     * Two separate click destinations are kept side by side; nothing in this class picks one or
     * falls back from one to the other.
     */
    private String clickThrough;
    private String landingPageUrl;
    /**
     * Kept independently of videoSrc: setting either one leaves the other unchanged.
     */
    private String videoLocalCacheUrl;
    /**
     * AdShowActivity loads this icon into its banner only in show mode 0, and only when the value
     * is neither null nor empty.
     */
    private String iconImg;
    /**
     * Click and impression tracking come in both single-string and list forms as separate fields;
     * setting one form does not fill the other.
     */
    private String clickTracking;
    private String impressionPoint;
    /**
     * Declared as List rather than ArrayList, so serializing the entity succeeds only when the
     * list assigned here is itself Serializable; otherwise writing the object throws
     * NotSerializableException.
     */
    private List<String> imptrackers;
    private List<String> clickTrackings;
    /**
     * Both players try the card matching the orientation first and use the other as a fallback.
     * With both null, InterstitialActivity keeps the video on screen while AdShowActivity shows an
     * empty end-card view.
     */
    private String endCardSrcLandscape;
    private String endCardSrcPortrait;
    /**
     * End-card tracking for each orientation is a single string, while the matching create points
     * below are lists.
     */
    private String endCardSrcLandscapeTracking;
    private String endCardSrcPortraitTracking;
    private ArrayList<String> endCardSrcLandscapeCreatePoint;
    private ArrayList<String> endCardSrcPortraitCreatePoint;
    /**
     * Each playback event has its own ArrayList of tracker URLs, named after the VAST tracking
     * events (start, quartiles, complete, mute, pause, skip, close and so on). Each list is null
     * until its setter runs, so readers must null-check before iterating.
     */
    private ArrayList<String> startPoint;
    private ArrayList<String> firstQuartilePoint;
    private ArrayList<String> midPoint;
    private ArrayList<String> thirdQuartilePoint;
    private ArrayList<String> completePoint;
    private ArrayList<String> mutePoint;
    private ArrayList<String> unmutePoint;
    private ArrayList<String> pausePoint;
    private ArrayList<String> resumePoint;
    private ArrayList<String> rewindPoint;
    private ArrayList<String> skipPoint;
    private ArrayList<String> fullscreenPoint;
    private ArrayList<String> collapsePoint;
    private ArrayList<String> expandPoint;
    private ArrayList<String> engagedViewPoint;
    private ArrayList<String> creativeViewPoint;
    private ArrayList<String> acceptInvitationPoint;
    private ArrayList<String> closePoint;

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(String videoWidth) {
        this.videoWidth = videoWidth;
    }

    public String getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(String videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getGameIconWidth() {
        return gameIconWidth;
    }

    public void setGameIconWidth(int gameIconWidth) {
        this.gameIconWidth = gameIconWidth;
    }

    public int getGameIconHeight() {
        return gameIconHeight;
    }

    public void setGameIconHeight(int gameIconHeight) {
        this.gameIconHeight = gameIconHeight;
    }

    public String getVideoSrc() {
        return videoSrc;
    }

    /**
     * No check or trimming happens here, so a null stored here reaches getCachedPath unchanged
     * when a player loads the video.
     */
    public void setVideoSrc(String videoSrc) {
        this.videoSrc = videoSrc;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public String getVideoLocalCacheUrl() {
        return videoLocalCacheUrl;
    }

    public void setVideoLocalCacheUrl(String videoLocalCacheUrl) {
        this.videoLocalCacheUrl = videoLocalCacheUrl;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getClickTracking() {
        return clickTracking;
    }

    public void setClickTracking(String clickTracking) {
        this.clickTracking = clickTracking;
    }

    public String getImpressionPoint() {
        return impressionPoint;
    }

    public void setImpressionPoint(String impressionPoint) {
        this.impressionPoint = impressionPoint;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this entity
     * too.
     */
    public List<String> getImptrackers() {
        return imptrackers;
    }

    /**
     * Keeps the caller's list reference; later changes made through that reference show up here.
     */
    public void setImptrackers(List<String> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public List<String> getClickTrackings() {
        return clickTrackings;
    }

    public void setClickTrackings(List<String> clickTrackings) {
        this.clickTrackings = clickTrackings;
    }

    public String getEndCardSrcLandscape() {
        return endCardSrcLandscape;
    }

    public void setEndCardSrcLandscape(String endCardSrcLandscape) {
        this.endCardSrcLandscape = endCardSrcLandscape;
    }

    public String getEndCardSrcPortrait() {
        return endCardSrcPortrait;
    }

    public void setEndCardSrcPortrait(String endCardSrcPortrait) {
        this.endCardSrcPortrait = endCardSrcPortrait;
    }

    public String getEndCardSrcLandscapeTracking() {
        return endCardSrcLandscapeTracking;
    }

    public void setEndCardSrcLandscapeTracking(String endCardSrcLandscapeTracking) {
        this.endCardSrcLandscapeTracking = endCardSrcLandscapeTracking;
    }

    public String getEndCardSrcPortraitTracking() {
        return endCardSrcPortraitTracking;
    }

    public void setEndCardSrcPortraitTracking(String endCardSrcPortraitTracking) {
        this.endCardSrcPortraitTracking = endCardSrcPortraitTracking;
    }

    public ArrayList<String> getEndCardSrcLandscapeCreatePoint() {
        return endCardSrcLandscapeCreatePoint;
    }

    public void setEndCardSrcLandscapeCreatePoint(ArrayList<String> endCardSrcLandscapeCreatePoint) {
        this.endCardSrcLandscapeCreatePoint = endCardSrcLandscapeCreatePoint;
    }

    public ArrayList<String> getEndCardSrcPortraitCreatePoint() {
        return endCardSrcPortraitCreatePoint;
    }

    public void setEndCardSrcPortraitCreatePoint(ArrayList<String> endCardSrcPortraitCreatePoint) {
        this.endCardSrcPortraitCreatePoint = endCardSrcPortraitCreatePoint;
    }

    /**
     * Returns the live list, so adding to it adds a start-event tracker URL on this entity.
     */
    public ArrayList<String> getStartPoint() {
        return startPoint;
    }

    /**
     * Stores the given list as is; passing null removes all start trackers, and a list shared
     * between entities lets each see the others' changes.
     */
    public void setStartPoint(ArrayList<String> startPoint) {
        this.startPoint = startPoint;
    }

    public ArrayList<String> getFirstQuartilePoint() {
        return firstQuartilePoint;
    }

    public void setFirstQuartilePoint(ArrayList<String> firstQuartilePoint) {
        this.firstQuartilePoint = firstQuartilePoint;
    }

    public ArrayList<String> getMidPoint() {
        return midPoint;
    }

    public void setMidPoint(ArrayList<String> midPoint) {
        this.midPoint = midPoint;
    }

    public ArrayList<String> getThirdQuartilePoint() {
        return thirdQuartilePoint;
    }

    public void setThirdQuartilePoint(ArrayList<String> thirdQuartilePoint) {
        this.thirdQuartilePoint = thirdQuartilePoint;
    }

    public ArrayList<String> getCompletePoint() {
        return completePoint;
    }

    public void setCompletePoint(ArrayList<String> completePoint) {
        this.completePoint = completePoint;
    }

    public ArrayList<String> getMutePoint() {
        return mutePoint;
    }

    public void setMutePoint(ArrayList<String> mutePoint) {
        this.mutePoint = mutePoint;
    }

    public ArrayList<String> getUnmutePoint() {
        return unmutePoint;
    }

    public void setUnmutePoint(ArrayList<String> unmutePoint) {
        this.unmutePoint = unmutePoint;
    }

    public ArrayList<String> getPausePoint() {
        return pausePoint;
    }

    public void setPausePoint(ArrayList<String> pausePoint) {
        this.pausePoint = pausePoint;
    }

    public ArrayList<String> getResumePoint() {
        return resumePoint;
    }

    public void setResumePoint(ArrayList<String> resumePoint) {
        this.resumePoint = resumePoint;
    }

    public ArrayList<String> getRewindPoint() {
        return rewindPoint;
    }

    public void setRewindPoint(ArrayList<String> rewindPoint) {
        this.rewindPoint = rewindPoint;
    }

    public ArrayList<String> getSkipPoint() {
        return skipPoint;
    }

    public void setSkipPoint(ArrayList<String> skipPoint) {
        this.skipPoint = skipPoint;
    }

    public ArrayList<String> getFullscreenPoint() {
        return fullscreenPoint;
    }

    public void setFullscreenPoint(ArrayList<String> fullscreenPoint) {
        this.fullscreenPoint = fullscreenPoint;
    }

    public ArrayList<String> getCollapsePoint() {
        return collapsePoint;
    }

    public void setCollapsePoint(ArrayList<String> collapsePoint) {
        this.collapsePoint = collapsePoint;
    }

    public ArrayList<String> getExpandPoint() {
        return expandPoint;
    }

    public void setExpandPoint(ArrayList<String> expandPoint) {
        this.expandPoint = expandPoint;
    }

    public ArrayList<String> getEngagedViewPoint() {
        return engagedViewPoint;
    }

    public void setEngagedViewPoint(ArrayList<String> engagedViewPoint) {
        this.engagedViewPoint = engagedViewPoint;
    }

    public ArrayList<String> getCreativeViewPoint() {
        return creativeViewPoint;
    }

    public void setCreativeViewPoint(ArrayList<String> creativeViewPoint) {
        this.creativeViewPoint = creativeViewPoint;
    }

    public ArrayList<String> getAcceptInvitationPoint() {
        return acceptInvitationPoint;
    }

    public void setAcceptInvitationPoint(ArrayList<String> acceptInvitationPoint) {
        this.acceptInvitationPoint = acceptInvitationPoint;
    }

    /**
     * Behaves like the other tracker getters: the live list, or null if never set.
     */
    public ArrayList<String> getClosePoint() {
        return closePoint;
    }

    public void setClosePoint(ArrayList<String> closePoint) {
        this.closePoint = closePoint;
    }
}

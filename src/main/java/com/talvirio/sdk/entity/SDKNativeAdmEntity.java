package com.talvirio.sdk.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The native ad of an interstitial answer (same JSON as SDKNativeAd).
 */
public class SDKNativeAdmEntity extends KSBaseEntity {
    private String placementId;
    private String title;
    private String linkUrl;
    private Integer adType;
    private String impid;
    private List<String> clicktrackers;
    private List<String> imptrackers;
    private ArrayList<SDKNativeAdImage> imgs;
    private ArrayList<SDKNativeAdDataEntity> datas;
    private ArrayList<SDKVideoAdEntity> videos;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public String getImpid() {
        return impid;
    }

    public void setImpid(String impid) {
        this.impid = impid;
    }

    public List<String> getClicktrackers() {
        return clicktrackers;
    }

    public void setClicktrackers(List<String> clicktrackers) {
        this.clicktrackers = clicktrackers;
    }

    public List<String> getImptrackers() {
        return imptrackers;
    }

    public void setImptrackers(List<String> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public ArrayList<SDKNativeAdImage> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<SDKNativeAdImage> imgs) {
        this.imgs = imgs;
    }

    public ArrayList<SDKNativeAdDataEntity> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<SDKNativeAdDataEntity> datas) {
        this.datas = datas;
    }

    public ArrayList<SDKVideoAdEntity> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<SDKVideoAdEntity> videos) {
        this.videos = videos;
    }
}

/*
 * Plain holder of the app's identity fields, with a getter and setter for each.
 * BaseRequest.buildBodyEntity copies it through Gson and puts the copy into the request body
 * envelope.
 */
package com.talvirio.sdk.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The host app as the SDK knows it: token and app key given to init, name, package, mac and advertising id.
 */
public class KSAppEntity extends KSBaseEntity {
    private String platform;
    private String token;
    private String appkey;
    private String appName;
    private String packageName;
    private String mac;
    private String gaid;
    /**
     * Starts as an empty list, but setPlacementIdList accepts null; BaseRequest.buildBodyEntity
     * puts an empty list back on its copy when it finds null.
     */
    private List<String> placementIdList = new ArrayList<>();

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public List<String> getPlacementIdList() {
        return placementIdList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setPlacementIdList(List<String> placementIdList) {
        this.placementIdList = placementIdList;
    }
}

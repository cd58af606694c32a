/*
 * Builds the request payload for ad placements. Each initRequestEntity overload stores the app
 * key, the placement id or ids and the token, then stamps the platform and version. It then fills
 * screen size, device, user and app info only where they are still missing, so values set
 * beforehand, or by an earlier init on the same object, are kept. The third overload also records
 * one native style per placement id in nativeStyle.
 */
package com.talvirio.sdk.entity;

import android.content.Context;

import com.talvirio.sdk.common.log.DeviceUtils;
import com.talvirio.sdk.utils.AppInfoCache;
import com.talvirio.sdk.utils.UserFeatureCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKRequestEntity extends SDKBaseEntity {
    private String appKey;
    private String placementId;
    private String geo;
    private String token;
    private String platform;
    /**
     * Zero means unknown; the init methods replace w and h with the screen size only while either
     * one is still 0.
     */
    private Integer w = 0;
    private Integer h = 0;
    private List<String> placementIds;
    /**
     * Maps placement id to style; within this class, entries are only added, by the style
     * overload.
     */
    private Map<String, Integer> nativeStyle = new HashMap<>();

    /**
     * List form; it leaves placementId as it was, so an object first initialised with a single id
     * keeps that id too.
     */
    public void initRequestEntity(Context context, String appKey, List<String> placementIds, String token) {
        this.appKey = appKey;
        this.placementIds = placementIds;
        this.platform = "android";
        this.token = token;
        this.setVer("2.4.5");
        // Both values come from the getScreenSize array, index 0 for width and 1 for height; if
        // only one was preset, both are overwritten.
        if (w == 0 || h == 0) {
            w = DeviceUtils.getScreenSize(context)[0];
            h = DeviceUtils.getScreenSize(context)[1];
        }
        if (getDevice() == null) {
            // Fully qualified because a different DeviceUtils, from the log package, is imported
            // for the screen size.
            setDevice(com.talvirio.sdk.utils.DeviceUtils.getDeviceEntity(context));
        }
        if (getUserInfo() == null) {
            setUserInfo(UserFeatureCache.getUserFeature(context));
        }
        if (getAppInfo() == null) {
            setAppInfo(AppInfoCache.getAppEntity(context));
        }
    }

    /**
     * Single-id form; placementIds is left untouched.
     */
    public void initRequestEntity(Context context, String appKey, String placementId, String token) {
        this.appKey = appKey;
        this.placementId = placementId;
        this.platform = "android";
        this.token = token;
        this.setVer("2.4.5");
        if (w == 0 || h == 0) {
            w = DeviceUtils.getScreenSize(context)[0];
            h = DeviceUtils.getScreenSize(context)[1];
        }
        if (getDevice() == null) {
            setDevice(com.talvirio.sdk.utils.DeviceUtils.getDeviceEntity(context));
        }
        if (getUserInfo() == null) {
            setUserInfo(UserFeatureCache.getUserFeature(context));
        }
        if (getAppInfo() == null) {
            setAppInfo(AppInfoCache.getAppEntity(context));
        }
    }

    public void initRequestEntity(Context context, String appKey, List<String> placementIds, String token, int style) {
        this.appKey = appKey;
        this.placementIds = placementIds;
        // Every id in the list gets the same style, so ids [a, b] with style 2 add {a=2, b=2}; a
        // repeated id just rewrites its entry.
        for (String placementId:placementIds) {
            nativeStyle.put(placementId,style);
        }
        this.platform = "android";
        this.token = token;
        this.setVer("2.4.5");
        if (w == 0 || h == 0) {
            w = DeviceUtils.getScreenSize(context)[0];
            h = DeviceUtils.getScreenSize(context)[1];
        }
        if (getDevice() == null) {
            setDevice(com.talvirio.sdk.utils.DeviceUtils.getDeviceEntity(context));
        }
        if (getUserInfo() == null) {
            setUserInfo(UserFeatureCache.getUserFeature(context));
        }
        if (getAppInfo() == null) {
            setAppInfo(AppInfoCache.getAppEntity(context));
        }
    }

    public Map<String, Integer> getNativeStyle() {
        return nativeStyle;
    }

    public void setNativeStyle(Map<String, Integer> nativeStyle) {
        this.nativeStyle = nativeStyle;
    }

    public String getGeo() {
        return geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Integer getW() {
        return w;
    }

    public void setW(Integer w) {
        this.w = w;
    }

    public Integer getH() {
        return h;
    }

    public void setH(Integer h) {
        this.h = h;
    }

    public List<String> getPlacementIds() {
        return placementIds;
    }

    public void setPlacementIds(List<String> placementIds) {
        this.placementIds = placementIds;
    }
}

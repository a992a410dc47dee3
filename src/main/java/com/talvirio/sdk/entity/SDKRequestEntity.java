/*
 * Builds the request payload for ad requests. Each of the three initRequestEntity overloads sets
 * the app key, the placement id or ids, the token, the platform "android" and the version string.
 * Each then fills ad size, device info, user info and app info only where they are still unset.
 * Because of this, values set before init, or left by an earlier init on the same object, are
 * kept. The five-argument overload also records one native style code for each placement id in
 * nativeStyle.
 */
package com.talvirio.sdk.entity;

import android.content.Context;

import com.talvirio.sdk.common.DeviceUtils;
import com.talvirio.sdk.utils.AppInfoCollector;
import com.talvirio.sdk.utils.DeviceInfoCollector;
import com.talvirio.sdk.utils.UserFeatureHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告请求信息实体
 */
public class SDKRequestEntity extends  SDKBaseEntity {

    private String appKey;
    private List<String> placementIds;
    private String placementId;
    private String geo;
    /**
     * 广告位宽
     */
    private Integer w = 0;

    /**
     * 广告位高
     */
    private Integer h = 0;

    private String platform;

    private String token;

    //原生广告样式
    private Map<String,Integer> nativeStyle = new HashMap<>();

    public String getAppKey() {
        return this.appKey;
    }

    public String getGeo() {
        return geo;
    }

    public Integer getH() {
        return h;
    }

    public Map<String, Integer> getNativeStyle() {
        return nativeStyle;
    }

    public String getPlacementId() {
        return this.placementId;
    }

    public List<String> getPlacementIds() {
        return placementIds;
    }

    public String getPlatform() {
        return this.platform;
    }

    public String getToken() {
        return token;
    }

    public Integer getW() {
        return w;
    }


    /**
     * Sets only the single placementId and leaves placementIds as it is. An object reused across
     * overloads can therefore carry both.
     */
    public void initRequestEntity(Context context, String appKey, String placementId, String token) {
        this.appKey = appKey;
        this.placementId = placementId;
        this.platform = "android";
        this.token = token;
        setVer("2.5.7");

        // Both dimensions are replaced if either one is 0. For example, w=320 and h=0 become the
        // screen's [0] and [1] values, and the 320 is lost. getScreenSize is called once for each
        // index.
        if (this.w == 0 || this.h == 0){
            this.w = DeviceUtils.getScreenSize(context)[0];
            this.h = DeviceUtils.getScreenSize(context)[1];
        }
        // Device, user and app info are collected only when the inherited field is still null.
        // Setting them before this call keeps the caller's values.
        if (getDevice() == null ) {
            setDevice(DeviceInfoCollector.getDeviceInfo(context));
        }
        if (getUserInfo() == null) {
            setUserInfo(UserFeatureHolder.getUserFeature(context));
        }
        if (getAppInfo() == null) {
            setAppInfo(AppInfoCollector.getAppInfo(context));
        }
    }

    /**
     * Same as the single-id overload, except that it sets placementIds and leaves placementId
     * untouched.
     */
    public void initRequestEntity(Context context, String appKey, List<String> placementIds, String token) {
        this.appKey = appKey;
        this.placementIds = placementIds;
        this.platform = "android";
        this.token = token;
        setVer("2.5.7");

        if (this.w == 0 || this.h == 0){
            this.w = DeviceUtils.getScreenSize(context)[0];
            this.h = DeviceUtils.getScreenSize(context)[1];
        }
        if (getDevice() == null ) {
            setDevice(DeviceInfoCollector.getDeviceInfo(context));
        }
        if (getUserInfo() == null) {
            setUserInfo(UserFeatureHolder.getUserFeature(context));
        }
        if (getAppInfo() == null) {
            setAppInfo(AppInfoCollector.getAppInfo(context));
        }
    }

    /**
     * 初始化
     * @param context
     * @param appKey
     * @param pIds
     * @param token
     * @param nativeStyle
     */
    public void initRequestEntity(Context context, String appKey, List<String> pIds, String token, int nativeStyle) {
        this.appKey = appKey;
        this.placementIds = pIds;
        // Every id gets the same style code. Entries for ids not in pIds stay in the map, and a
        // duplicate id just overwrites its entry with the same value. An empty list adds nothing;
        // a null list throws NullPointerException when iterated.
        for (String id : pIds){
            this.nativeStyle.put(id,nativeStyle);
        }
        this.platform = "android";
        this.token = token;
        setVer("2.5.7");

        if (this.w == 0 || this.h == 0){
            this.w = DeviceUtils.getScreenSize(context)[0];
            this.h = DeviceUtils.getScreenSize(context)[1];
        }
        if (getDevice() == null ) {
            setDevice(DeviceInfoCollector.getDeviceInfo(context));
        }
        if (getUserInfo() == null) {
            setUserInfo(UserFeatureHolder.getUserFeature(context));
        }
        if (getAppInfo() == null) {
            setAppInfo(AppInfoCollector.getAppInfo(context));
        }
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public void setH(Integer h) {
        this.h = h;
    }

    public void setNativeStyle(Map<String, Integer> nativeStyle) {
        this.nativeStyle = nativeStyle;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPlacementIds(List<String> pIds) {
        this.placementIds = pIds;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setW(Integer w) {
        this.w = w;
    }
}

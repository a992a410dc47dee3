/*
 * Common request fields inherited by the config, action log and reward callback request entities.
 * The device and app info maps and the user info object are held by reference as given, so a
 * caller that changes them after setting them also changes what is later read here.
 */
package com.talvirio.sdk.entity;

import java.util.Map;

/**
 * Parts shared by every request sent to the server.
 */
public class SDKBaseEntity extends KSBaseEntity {

    private String ver;
    private Map<String, String> device;
    private SDKUserFeatureEntity userInfo;
    private Map<String, String> appInfo;

    public Map<String, String> getAppInfo() {
        return appInfo;
    }

    public Map<String, String> getDevice() {
        return device;
    }

    public SDKUserFeatureEntity getUserInfo() {
        return userInfo;
    }

    public void setAppInfo(Map<String, String> appInfo) {
        this.appInfo = appInfo;
    }

    public void setDevice(Map<String, String> device) {
        this.device = device;
    }

    public void setUserInfo(SDKUserFeatureEntity userInfo) {
        this.userInfo = userInfo;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}

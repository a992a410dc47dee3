/*
 * Request-side app identity built through setters. Every field is a String. Only token and appkey
 * can be read back here; the remaining fields have setters only.
 */
package com.talvirio.sdk.entity;

/**
 * The app's identity. token is the appID and appkey the apiKey given to init.
 */
public class KSAppEntity extends KSBaseEntity {

    /**
     * All fields are null until set; nothing here checks them or gives them defaults.
     */
    private String platform;
    private String token;
    private String appkey;
    private String appName;
    private String packageName;
    private String mac;
    private String gaid;

    public String getAppkey() {
        return appkey;
    }

    public String getToken() {
        return token;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

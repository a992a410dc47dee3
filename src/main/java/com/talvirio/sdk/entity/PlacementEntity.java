/*
 * A mutable bean for one placement's configuration: ids, name, app key, ad type, banner refresh
 * frequency, cache size, reward item and amount, token and state. It also holds two mediation
 * config objects and the list of AdUnitEntity network units. Setters store the given references as
 * they are, and getters return them as they are. Changing the returned list or a config object
 * therefore changes what this entity holds.
 */
package com.talvirio.sdk.entity;

import com.talvirio.sdk.crazycache.entity.SSPTelnonoMediationAdConfigEntity;
import com.talvirio.sdk.crazycache.entity.SSPThirdMediationAdConfigEntity;

import java.util.ArrayList;

/**
 * 广告位配置实体（对应某一个广告位id的配置信息）
 */
public class PlacementEntity extends KSBaseEntity {

    /**
     * adType, bannerRefreshFrequency, cacheSize and rewardAmount start at 0, but isTelnono starts
     * null, so unboxing it without a check can throw.
     */
    private Integer adType = 0;
    private String placementId;
    private String placementName;
    private String appkey;
    private Integer bannerRefreshFrequency = 0;
    private String bidRequestId;
    private Integer cacheSize = 0;
    private String configSessionId;
    /**
     * frequency is kept as a raw String; nothing here parses or checks it.
     */
    private String frequency;
    private Integer isTelnono;
    private String rewardItem;
    private Integer rewardAmount = 0;
    private String token;
    /**
     * state has no initializer, so it is 0 until setState is called.
     */
    private int state;
    /**
     * Both mediation config objects have no initializer and stay null until their setters run.
     */
    private SSPTelnonoMediationAdConfigEntity telnonoMediationConfig;
    private SSPThirdMediationAdConfigEntity thirdMediationConfig;
    /**
     * adNetWorkUnits has no initializer, so it stays null until setAdNetWorkUnits runs. Callers
     * that iterate getAdNetWorkUnits() need to allow for null.
     */
    private ArrayList<AdUnitEntity> adNetWorkUnits;


    /**
     * Returns the stored list itself, not a copy. Adding or removing units through it edits this
     * placement; AdUnitEntity.clone() can copy single entries.
     */
    public ArrayList<AdUnitEntity> getAdNetWorkUnits() {
        return this.adNetWorkUnits;
    }


    /**
     * 广告位类型
     *
     * @return
     */
    public Integer getAdType() {
        return this.adType;
    }


    public String getAppkey() {
        return this.appkey;
    }


    /**
     * 横幅刷新频率
     *
     * @return
     */
    public Integer getBannerRefreshFrequency() {
        return this.bannerRefreshFrequency;
    }


    public String getBidRequestId() {
        return this.bidRequestId;
    }


    public Integer getCacheSize() {
        return this.cacheSize;
    }


    public String getConfigSessionId() {
        return this.configSessionId;
    }


    /**
     * 控制广告位的播放频率
     *
     * @return
     */
    public String getFrequency() {
        return this.frequency;
    }


    public SSPTelnonoMediationAdConfigEntity getTelnonoMediationConfig() {
        return this.telnonoMediationConfig;
    }

    /**
     * Returns null until setIsTelnono has been called, so comparing with == on an int unboxes and
     * can throw NullPointerException.
     */
    public Integer getIsTelnono() {
        return isTelnono;
    }

    public void setIsTelnono(Integer isTelnono) {
        this.isTelnono = isTelnono;
    }

    public String getPlacementId() {
        return this.placementId;
    }

    public String getPlacementName() {
        return this.placementName;
    }

    public Integer getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardItem() {
        return rewardItem;
    }

    public int getState() {
        return state;
    }

    public SSPThirdMediationAdConfigEntity getThirdMediationConfig() {
        return this.thirdMediationConfig;
    }


    public String getToken() {
        return this.token;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setAdNetWorkUnits(ArrayList<AdUnitEntity> adNetWorkUnits) {
        this.adNetWorkUnits = adNetWorkUnits;
    }


    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }


    public void setBannerRefreshFrequency(Integer bannerRefreshFrequency) {
        this.bannerRefreshFrequency = bannerRefreshFrequency;
    }


    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }


    public void setCacheSize(Integer cacheSize) {
        this.cacheSize = cacheSize;
    }


    public void setConfigSessionId(String configSessionId) {
        this.configSessionId = configSessionId;
    }


    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }


    public void setTelnonoMediationConfig(SSPTelnonoMediationAdConfigEntity telnonoMediationConfig) {
        this.telnonoMediationConfig = telnonoMediationConfig;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setRewardAmount(Integer rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setRewardItem(String rewardItem) {
        this.rewardItem = rewardItem;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setThirdMediationConfig(SSPThirdMediationAdConfigEntity thirdMediationConfig) {
        this.thirdMediationConfig = thirdMediationConfig;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

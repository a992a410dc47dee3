/*
 * Carries the list of ad units for a third-party mediation strategy as a serializable value
 * object, starting with an empty list.
 */
package com.talvirio.sdk.crazycache.entity;

import com.talvirio.sdk.entity.AdUnitEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 第三方聚合广告策略配置
 */
public class SSPThirdMediationAdConfigEntity implements Serializable {

    /**
     * 序列化号
     */
    private static final long serialVersionUID = 1681834720260922527L;

    /**
     * 请求广告信息
     */
    private ArrayList<AdUnitEntity> adRequestSettings = new ArrayList<>();


    /**
     * Returns the live list, not a copy, so anything a caller adds changes this object.
     */
    public ArrayList<AdUnitEntity> getAdRequestSettings() {
        return adRequestSettings;
    }

    public void setAdRequestSettings(ArrayList<AdUnitEntity> adRequestSettings) {
        this.adRequestSettings = adRequestSettings;
    }
}

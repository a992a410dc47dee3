/*
 * Holds one request pool's settings as a serializable value object: the ad units to request, a
 * concurrency count and a pool capacity. Each can be read and replaced through a getter and setter
 * pair.
 */
package com.talvirio.sdk.crazycache.entity;

import com.talvirio.sdk.entity.AdUnitEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 请求池
 */
public class SSPMediationAdRequestPoolEntity implements Serializable {


    /**
     * 序列化号
     */
    private static final long serialVersionUID = -6136229692888150964L;

    /**
     * 请求广告信息
     */
    private ArrayList<AdUnitEntity> adRequestSettings = new ArrayList<>();

    /**
     * 并发总数
     */
    private Integer concurrentNum = 0;

    /**
     * 请求池容量大小
     */
    private Integer cacheSize = 0;

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show in this
     * pool; the list starts empty rather than null.
     */
    public ArrayList<AdUnitEntity> getAdRequestSettings() {
        return adRequestSettings;
    }

    public Integer getCacheSize() {
        return cacheSize;
    }

    public Integer getConcurrentNum() {
        return concurrentNum;
    }

    public void setAdRequestSettings(ArrayList<AdUnitEntity> adRequestSettings) {
        this.adRequestSettings = adRequestSettings;
    }

    public void setCacheSize(Integer cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setConcurrentNum(Integer concurrentNum) {
        this.concurrentNum = concurrentNum;
    }
}

/*
 * A mutable bean holding one third-party network ad unit's settings: source, unit id, network app
 * id, API key, loop counts, timeout, sort position, cache-pool flag and concurrency. Defaults come
 * from the field initializers, and every value is then set and read through plain accessors.
 * clone() copies the whole entity through super.clone(), so a caller can change one copy's fields
 * without touching the other.
 */
package com.talvirio.sdk.entity;

/**
 * 三方ab实体（对应网盟信息）
 */
public class AdUnitEntity extends KSBaseEntity implements Cloneable{

    private String adSource;
    private String adUnitId;
    /**
     * adUnitType and timeout start at 0, while loopTime and totalLoopTime start at 1. These are
     * boxed Integers, so a setter called with null makes the matching getter return null.
     */
    private Integer adUnitType = 0;
    private String apiKey;
    private Integer loopTime = 1;
    private String networkAppId;
    private int sortPosition = 0;
    private String sourceId;
    private Integer timeout = 0;
    private Integer totalLoopTime = 1;
    private int type = 0;
    /**
     * cachePoolFlag is the only int field whose initializer is not 0; it starts at 1.
     */
    private int cachePoolFlag=1;
    private int concurrentNum = 0;


    /**
     * Returns null instead of throwing when super.clone() raises CloneNotSupportedException; the
     * stack trace is printed. Callers that use the result directly therefore need a null check.
     */
    @Override
    public Object clone() {
        AdUnitEntity network = null;
        try {
            // All fields are Strings, Integers or ints, and none of these can be changed in place.
            // A setter on the copy only replaces that copy's field, so the original keeps its
            // values.
            network = (AdUnitEntity)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return network;
    }

    /**
     *获取广告源标识
     *
     * @return
     */
    public String getAdSource(){
        return this.adSource;
    }


    /**
     *获取三方平台广告id
     *
     * @return
     */
    public String getAdUnitId(){
        return this.adUnitId;
    }


    /**
     *获取三方广告类型
     *
     * @return
     */
    public Integer getAdUnitType() {
        return this.adUnitType;
    }

    public String getApiKey() {
        return apiKey;
    }

    public int getCachePoolFlag() {
        return cachePoolFlag;
    }

    public int getConcurrentNum() {
        return concurrentNum;
    }

    /**
     * 轮询次数
     *
     * @return
     */
    public Integer getLoopTime() {
        return loopTime;
    }


    /**
     * 三方应用id
     *
     * @return
     */
    public String getNetworkAppId() {
        return networkAppId;
    }

    public int getSortPosition() {
        return sortPosition;
    }

    public String getSourceId() {
        return sourceId;
    }

    /**
     * 超时时间
     *
     * @return
     */
    public Integer getTimeout() {
        return timeout;
    }

    /**
     * 轮询总次数
     *
     * @return
     */
    public Integer getTotalLoopTime() {
        return totalLoopTime;
    }

    public int getType() {
        return type;
    }

    public void setAdSource(String adSource){
        this.adSource=adSource;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdUnitType(Integer adUnitType) {
        this.adUnitType = adUnitType;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setCachePoolFlag(int cachePoolFlag) {
        this.cachePoolFlag = cachePoolFlag;
    }

    public void setConcurrentNum(int concurrentNum) {
        this.concurrentNum = concurrentNum;
    }

    public void setLoopTime(Integer loopTime) {
        this.loopTime = loopTime;
    }

    public void setNetworkAppId(String networkAppId) {
        this.networkAppId = networkAppId;
    }

    public void setSortPosition(int sortPosition) {
        this.sortPosition = sortPosition;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public void setTotalLoopTime(Integer totalLoopTime) {
        this.totalLoopTime = totalLoopTime;
    }

    public void setType(int type) {
        this.type = type;
    }

}

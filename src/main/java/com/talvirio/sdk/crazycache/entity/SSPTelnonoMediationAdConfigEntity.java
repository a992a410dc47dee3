/*
 * Groups a mediation strategy's settings as a serializable value object: a policy code, two
 * request pools held as SSPMediationAdRequestPoolEntity, and integer settings for request timing,
 * retry count, retry interval and maximum concurrency. The integer settings start at 0. The policy
 * code and both pools start null until their setters run, so a reader must check the pools before
 * using them.
 */
package com.talvirio.sdk.crazycache.entity;

import java.io.Serializable;

/**
 * 聚合广告策略配置
 */
public class SSPTelnonoMediationAdConfigEntity implements Serializable {

    /**
     * 序列化号
     */
    private static final long serialVersionUID = 8681620352556944951L;

    /**
     * 缓冲请求池
     */
    private SSPMediationAdRequestPoolEntity highRequestPool;

    /**
     * 备胎请求池
     */
    private SSPMediationAdRequestPoolEntity lowRequestPool;
    /**
     * 策略代码
     */
    private String policyCode;

    /**
     * 广告请求时机
     */
    private Integer requestTiming = 0;

    /**
     * 失败后重试次数
     */
    private Integer retryTime = 0;


    /**
     * 重试间隔
     */
    private Integer retryInterval = 0;

    /**
     * 可并发的最大请求数
     */
    private Integer maxConcurrent = 0;

    /**
     * Returns null until setHighRequestPool is called, because no empty pool is created by
     * default.
     */
    public SSPMediationAdRequestPoolEntity getHighRequestPool() {
        return highRequestPool;
    }

    public SSPMediationAdRequestPoolEntity getLowRequestPool() {
        return lowRequestPool;
    }

    /**
     * Starts at 0, but the field is an Integer: if a setter is given null, this getter returns
     * null, and unboxing that into an int throws a NullPointerException.
     */
    public Integer getMaxConcurrent() {
        return maxConcurrent;
    }

    public String getPolicyCode() {
        return policyCode;
    }

    public Integer getRequestTiming() {
        return requestTiming;
    }

    public Integer getRetryInterval() {
        return retryInterval;
    }

    public Integer getRetryTime() {
        return retryTime;
    }

    public void setHighRequestPool(SSPMediationAdRequestPoolEntity highRequestPool) {
        this.highRequestPool = highRequestPool;
    }

    public void setLowRequestPool(SSPMediationAdRequestPoolEntity lowRequestPool) {
        this.lowRequestPool = lowRequestPool;
    }

    public void setMaxConcurrent(Integer maxConcurrent) {
        this.maxConcurrent = maxConcurrent;
    }

    public void setPolicyCode(String policyCode) {
        this.policyCode = policyCode;
    }

    public void setRequestTiming(Integer requestTiming) {
        this.requestTiming = requestTiming;
    }

    public void setRetryInterval(Integer retryInterval) {
        this.retryInterval = retryInterval;
    }

    public void setRetryTime(Integer retryTime) {
        this.retryTime = retryTime;
    }
}

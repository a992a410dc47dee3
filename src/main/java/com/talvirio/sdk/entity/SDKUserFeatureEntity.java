/*
 * A serializable holder for two user attributes, the install channel and the first start time,
 * both kept as plain strings.
 */
package com.talvirio.sdk.entity;

import java.io.Serializable;

public class SDKUserFeatureEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized forms compatible while the fields stay unchanged.
     */
    private static final long serialVersionUID = -2170304555278393757L;

    private String installChannel; //安装渠道
    private String firstStartTime; //第一次启动时间


    public String getFirstStartTime() { return this.firstStartTime; }

    public String getInstallChannel() { return this.installChannel; }

    public void setFirstStartTime(String firstStartTime) { this.firstStartTime=firstStartTime; }

    public void setInstallChannel(String installChannel) { this.installChannel=installChannel; }

}

/*
 * Builds an SDKActionLogRequestEntity for a mediation event and hands it to the context registered
 * as aiad_mediation_action_log_context. The entity takes the app credentials from a stored
 * MainContext, fresh device, user and app snapshots, and the caller's placement, source and
 * session fields. initMediationActionLog must run before mediationActionLog, because
 * mediationActionLog reads the stored context without a null check.
 */
package com.talvirio.sdk.log.mediationlog;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.SDKActionLogRequestEntity;
import com.talvirio.sdk.utils.AppInfoCollector;
import com.talvirio.sdk.utils.DeviceInfoCollector;
import com.talvirio.sdk.utils.UserFeatureHolder;

/**
 * Posts mediation events to the action log endpoint. Action codes: 3000 request, 3001 loaded,
 * 3002 impression, 3003 click. Source flags: 1 AdMob, 2 Facebook, 5 AppLovin, 14 GoogleDFP.
 */
public class MediationActionLog {

    private static MediationActionLog instance;
    private MainContext context;

    public static MediationActionLog getInstance() {
        if (instance == null) {
            instance = new MediationActionLog();
        }
        return instance;
    }

    public void initMediationActionLog(MainContext context) {
        this.context = context;
    }

    /**
     * actionCode becomes the action type of the send, not a field of the entity.
     */
    public void mediationActionLog(int actionCode, int sourceFlag, String pid, String sourceId, String appId, String bidRequestId, String sessionId) {
        SDKActionLogRequestEntity entity = new SDKActionLogRequestEntity();
        entity.setToken(context.getAppInfo().getToken());
        entity.setAppkey(context.getAppInfo().getAppkey());
        entity.setPlatform("android");
        entity.setVer("2.5.7");
        // Device, user and app data are collected again on every call.
        entity.setDevice(DeviceInfoCollector.getDeviceInfo(context.getContext()));
        entity.setUserInfo(UserFeatureHolder.getUserFeature(context.getContext()));
        entity.setAppInfo(AppInfoCollector.getAppInfo(context.getContext()));
        entity.setPlacementId(pid);
        entity.setBidRequestId(bidRequestId);
        entity.setSourceFlag(sourceFlag);
        entity.setSourceId(sourceId);
        entity.setAppId(appId);
        entity.setSessionId(sessionId);

        // If no context is registered under that name, the event is dropped without any log.
        MediationActionLogContext logContext = (MediationActionLogContext) ContextProxy.getNoxContext("aiad_mediation_action_log_context");
        if (logContext != null) {
            logContext.actionLog(actionCode, entity);
        }
    }
}

/*
 * Reports the outcome of a high-pool pass to the tracking log and, on retry, asks the manager for
 * another pool-1 request for the same placement. All inputs are captured at construction. The
 * retry count comes from RetryTracker's high counter, and the start time from the manager's
 * highStartTimes.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.other.FirebaseLog;

class HighPoolRequestCallback implements AdRequestPolicyExecutor.RequestCallback {
    final AdRequestPolicyManager manager;
    final int requestType;
    final String placementId;
    final long startTime;
    final AdSize adSize;
    final int nativeType;

    HighPoolRequestCallback(AdRequestPolicyManager manager,int requestType,String placementId,long startTime,AdSize adSize,int nativeType){
        this.manager = manager;
        this.requestType = requestType;
        this.placementId = placementId;
        this.startTime = startTime;
        this.adSize = adSize;
        this.nativeType = nativeType;
    }
    @Override
    public void onFailed() {
        // Any request type other than 1 is reported as 0, so 2 becomes 0.
        int poolType = 0;
        if (requestType == 1) {
            poolType = 1;
        }
        int retry = RetryTracker.getInstance().getHighRetryNumber(placementId);
        // It stays -1 when no high start time is recorded for the placement.
        long highStartTime = -1;
        if(manager.highStartTimes.containsKey(placementId)){
            highStartTime = manager.highStartTimes.get(placementId);
        }
        // Elapsed time counts from the startTime given at construction, not from the manager's
        // recorded start time.
        long elapsedTime = System.currentTimeMillis() - startTime;
        FirebaseLog.getInstance().trackMediationRequest(placementId,0,1,poolType,retry,highStartTime,"2.0.0",elapsedTime);

    }

    @Override
    public void onRetry() {
        int poolType = 0;
        if (requestType == 1) {
            poolType = 1;
        }
        int retry = RetryTracker.getInstance().getHighRetryNumber(placementId);
        long highStartTime = -1;
        if(manager.highStartTimes.containsKey(placementId)){
            highStartTime = manager.highStartTimes.get(placementId);
        }
        long elapsedTime = System.currentTimeMillis() - startTime;
        // Same report as onFailed except 1 in the second argument, followed by a new request for
        // pool 1.
        FirebaseLog.getInstance().trackMediationRequest(placementId,1,1,poolType,retry,highStartTime,"2.0.0",elapsedTime);
        manager.requestAdOfType(2,1,adSize,placementId,nativeType);
    }
}

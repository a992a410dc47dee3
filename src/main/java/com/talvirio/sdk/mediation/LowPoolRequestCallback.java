/*
 * Reports the outcome of a low-pool pass to the tracking log and, on retry, asks the manager for
 * another pool-0 request for the same placement. All inputs are captured at construction. The
 * retry count comes from RetryTracker's low counter, and the start time from the manager's
 * lowStartTimes.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.other.FirebaseLog;

class LowPoolRequestCallback implements AdRequestPolicyExecutor.RequestCallback {

    final AdRequestPolicyManager manager;
    final int requestType;
    final String placementId;
    final long startTime;
    final AdSize adSize;
    final int nativeType;

    LowPoolRequestCallback(AdRequestPolicyManager manager,int requestType,String placementId,long startTime,AdSize adSize,int nativeType){
        this.manager = manager;
        this.requestType = requestType;
        this.placementId = placementId;
        this.startTime = startTime;
        this.adSize = adSize;
        this.nativeType = nativeType;
    }

    @Override
    public void onFailed() {

        int poolType = 0;
        // Any request type other than 1 is reported as 0, so 2 becomes 0.
        if (requestType == 1) {
            poolType = 1;
        }
        int retry = RetryTracker.getInstance().getLowRetryNumber(placementId);
        // It is -1 when no low-pool start time is recorded.
        long lowStartTime = -1;
        if(manager.lowStartTimes.containsKey(placementId)){
            lowStartTime = manager.lowStartTimes.get(placementId);
        }
        // Elapsed time counts from the startTime given at construction, not from the manager's
        // recorded start time.
        long elapsedTime = System.currentTimeMillis() - startTime;
        FirebaseLog.getInstance().trackMediationRequest(placementId,0,0,poolType,retry,lowStartTime,"2.0.0",elapsedTime);
    }

    @Override
    public void onRetry() {

        int poolType = 0;
        if (requestType == 1) {
            poolType = 1;
        }
        int retry = RetryTracker.getInstance().getLowRetryNumber(placementId);
        long lowStartTime = -1;
        if(manager.lowStartTimes.containsKey(placementId)){
            lowStartTime = manager.lowStartTimes.get(placementId);
        }
        long elapsedTime = System.currentTimeMillis() - startTime;
        // Same report as onFailed except 1 in the second argument, followed by a new request for
        // pool 0.
        FirebaseLog.getInstance().trackMediationRequest(placementId,1,0,poolType,retry,lowStartTime,"2.0.0",elapsedTime);

        manager.requestAdOfType(2,0,adSize,placementId,nativeType);
    }
}

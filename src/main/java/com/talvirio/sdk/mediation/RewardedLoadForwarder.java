/*
 * Receives a rewarded video load result for one pid. A failure is logged with its code and message
 * and sent to retryRewardedVideoLoad. A success is stored in the static rewardedVideoAds map under
 * the pid.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.log2.DebugLog;

class RewardedLoadForwarder implements OnRewardedVideoLoadListener {

    final RewardedInitListener owner;

    RewardedLoadForwarder(RewardedInitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadFailed(int code, String message) {
        DebugLog.log("[MediationManagerHelper]work for pid:" + owner.pid + ",mediation reward load failed,code:" + code + ",message:" + message);
        owner.manager.retryRewardedVideoLoad(owner.sourceChannel, owner.pid, owner.listener);
    }

    @Override
    public void onLoadSuccess(RewardedVideoAd rewardedVideoAd) {
        DebugLog.log("[MediationManagerHelper]work for pid:" + owner.pid + ",mediation reward load success");
        MediationManagerHelper.rewardedVideoAds.put(owner.pid, rewardedVideoAd);
        // After the ad is stored, the retry count returns to 0 and the loading flag to false
        // before waiters are notified, so they see a finished load.
        owner.manager.retryCounts.put(owner.pid, 0);
        owner.manager.loadingFlags.put(owner.pid, false);
        owner.manager.notifyWaitListener(owner.pid);
    }
}

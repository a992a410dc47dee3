/*
 * Receives one placement's mediation banner events and applies them to the manager and to the
 * app's banner listener. bannerRequest carries the placement id, the manager, and the source
 * channel, size and listener used to retry. Load success writes the shared state; errors, clicks
 * and impressions are forwarded to the OnBannerShowListener that MainContext has registered for
 * that pid.
 */
package com.talvirio.sdk.mediation;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.log2.DebugLog;

class MediationBannerListener implements OnBannerAdListener {

    /**
     * Gives each callback the pid, the manager and the retry arguments for its request.
     */
    final BannerInitListener bannerRequest;

    MediationBannerListener(BannerInitListener bannerRequest) {
        this.bannerRequest = bannerRequest;
    }

    @Override
    public void onAdLoaded(BannerAd bannerAd) {
        // The ad is stored in the static bannerAds map, and the retry count and loading flag are
        // reset, before the waiting listener is notified. This order lets whoever is notified find
        // the cached ad and a finished load state.
        DebugLog.log("[MediationManagerHelper]work for pid:" + bannerRequest.pid + ",mediation banner load success");

        //缓存广告
        MediationManagerHelper.bannerAds.put(bannerRequest.pid, bannerAd);

        //重试次数
        bannerRequest.manager.retryCounts.put(bannerRequest.pid, 0);
        //加载中标识
        bannerRequest.manager.loadingFlags.put(bannerRequest.pid, false);

        //通知等待的到回调
        bannerRequest.manager.notifyWaitListener(bannerRequest.pid);
    }

    @Override
    public void onAdError(int errCode, String msg) {
        DebugLog.log("[MediationManagerHelper]work for pid:" + bannerRequest.pid + ",mediation banner error,code:" + errCode + ",message:" + msg);

        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        // With no default context this returns early, which also skips the retry load below; a
        // later error on this pid still goes through the same check.
        if (mainContext == null) {
            return;
        }
        OnBannerShowListener bannerShowListener = mainContext.getBannerShowListener(bannerRequest.pid);
        // A null listener means no app callback is registered for this pid, so the error is only
        // logged.
        if (bannerShowListener != null) {
            bannerShowListener.onBannerError(errCode, msg);
        }

        //重新加载广告
        bannerRequest.manager.retryBannerLoad(bannerRequest.sourceChannel, bannerRequest.adSize, bannerRequest.pid, bannerRequest.listener);
    }

    @Override
    public void onAdClick() {
        DebugLog.log("[MediationManagerHelper]work for pid:" + bannerRequest.pid + ",mediation banner click");

        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        // Clicks are dropped, not queued, when there is no MainContext or no registered listener.
        if (mainContext == null) {
            return;
        }
        OnBannerShowListener bannerShowListener = mainContext.getBannerShowListener(bannerRequest.pid);
        if (bannerShowListener != null) {
            bannerShowListener.onBannerClick();
        }
    }

    @Override
    public void onAdImpression() {
        DebugLog.log("[MediationManagerHelper]work for pid:" + bannerRequest.pid + ",mediation banner impression");

        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        if (mainContext == null) {
            return;
        }
        OnBannerShowListener bannerShowListener = mainContext.getBannerShowListener(bannerRequest.pid);
        if (bannerShowListener != null) {
            bannerShowListener.onBannerImpression();
        }
    }
}

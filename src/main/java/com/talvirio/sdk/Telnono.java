/*
 * Public singleton facade for the ad SDK. init obtains an AdAgent from AdSdkImpl and passes the
 * app id and key on, and every other call forwards to that agent with the same arguments. Until
 * init runs the agent is null, so void calls do nothing and boolean queries return false. Several
 * forwarders also wrap the call in a try block that drops any exception. Options are kept here,
 * apart from the agent, and fall back to a freshly built default.
 */
package com.talvirio.sdk;

import android.content.Context;

import com.talvirio.sdk.ads.configration.TelnonoOptions;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.export.entity.AiadInterstitial;
import com.talvirio.sdk.export.entity.AiadRewardedVideo;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.export.listener.OnVideoShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;

public class Telnono {

    /**
     * Lazily created without locking, so two threads racing on the first getInstance may each
     * build a separate Telnono.
     */
    private static Telnono instance;

    /**
     * Set only by init. Each later init call replaces it with whatever AdSdkImpl.getInstance
     * returns for the new context.
     */
    private AdAgent agent = null;

    /**
     * Null until setTelnonoOptions is called; see getTelnonoOptions for what a null value yields.
     */
    private TelnonoOptions options;

    public static Telnono getInstance() {
        if (instance == null) {
            instance = new Telnono();
        }
        return instance;
    }


    /**
     * @param context current Context
     */
    public void init(Context context, String appID, String apiKey) {
        // There is no guard against a second call: each init fetches the agent again and runs
        // init2 again.
        agent = AdSdkImpl.getInstance(context);
        agent.init2(appID, apiKey);
    }


    public void showRewardedVideoAd(String placementId, OnRewardedVideoShowListener listener) {
        // Before init there is nothing to forward to, so the ad is not shown and this facade never
        // calls the listener.
        if (agent == null) {
            return;
        }
        agent.showRewardedVideoAd(placementId, listener);

    }

    /**
     * if there is an ad source available for the placement
     */
    public boolean hasAvailableAdSource(String placementId) {
        if (agent == null) {
            // A false result here only means init has not run, and callers cannot tell that apart
            // from the agent reporting no source.
            return false;
        }
        return agent.hasAvailableAdSource(placementId);
    }

    /**
     * if a full screen video of the placement is loaded and can be shown
     */
    public boolean isFullScreenVideoAvailable(String placementId) {
        if (agent == null) {
            return false;
        }
        return agent.isFullScreenVideoAvailable(placementId);
    }

    public void showInterstitialAd(String placementId, OnInterstitialShowListener listener) {
        if (agent == null) {
            return;
        }
        agent.showInterstitialAd(placementId, listener);
    }

    public void waitAdCacheForSuccess(String placementId, OnWaitListener waitListener) {
        if (agent == null) {
            return;
        }
        agent.waitAdCacheForSuccess(placementId, waitListener);
    }

    @Deprecated
    public void showFullScreenVideo(String placementId, OnVideoShowListener listener) {
        if (agent == null) {
            return;
        }
        agent.showFullScreenVideo(placementId, listener);
    }

    /**
     * The misspelled name is the public entry; it tears the placement down through
     * destroyPlacement.
     */
    public void destory(String placementId) {
        if (agent == null) {
            return;
        }
        agent.destroyPlacement(placementId);
    }


    public void setServerCallbackEnable(boolean enable, String userId) {
        if (agent == null) {
            return;
        }
        agent.setServerCallbackEnable(enable, userId);
    }


    public void clearFixedDataForFeed(String placementId) {
        if (agent == null) {
            return;
        }
        agent.clearFixedData(placementId);
    }


    public void adImpression(NoxAd noxAd) {
        if (agent == null) {
            return;
        }
        agent.recordImpression(noxAd);
    }

    public void adClick(NoxAd noxAd) {
        if (agent == null) {
            return;
        }
        agent.clickAd(noxAd);
    }

    /**
     * This overload goes to clickAdWithListener rather than clickAd, so the listener reaches the
     * agent.
     */
    public void adClick(NoxAd noxAd, OnAdClickOpenListener adClickOpenListener) {
        if (agent == null) {
            return;
        }
        agent.clickAdWithListener(noxAd, adClickOpenListener);
    }

    @Deprecated
    public void setTestHost(boolean testing) {
        // Unlike the plain forwarders above, any Exception thrown by the agent is swallowed here,
        // and the call just returns.
        try {
            if (agent == null) {
                return;
            }
            agent.setTestHost(testing);
        } catch (Exception e) {

        }
    }


    public boolean isSDKAvailable() {
        if (agent == null) {
            return false;
        }
        return agent.isSDKAvailable();
    }


    @Deprecated
    public void showInterstitial(AiadInterstitial interstitial, OnInterstitialShowListener listener) {
        if (agent == null) {
            return;
        }
        agent.showInterstitial(interstitial, listener);
    }


    @Deprecated
    public void showRewardedVideo(AiadRewardedVideo rewarededVideo, OnRewardedVideoShowListener listener) {
        if (agent == null) {
            return;
        }
        agent.showRewardedVideo(rewarededVideo, listener);
    }


    public void setTelnonoOptions(TelnonoOptions options) {
        // Stored as given, so passing null brings back the default built in getTelnonoOptions.
        this.options = options;
    }

    /**
     * 获取TelnonoOptions
     */
    public TelnonoOptions getTelnonoOptions() {
        // When nothing is set, the default is built from a new Builder on each call and not
        // stored, so a later setTelnonoOptions still wins.
        return options == null ? new TelnonoOptions.Builder().build() : options;
    }

    /**
     * 检查并更新并拉取广告
     */
    public void checkAndUpdateAd() {
        // The caller gets no signal whether the update ran, because exceptions from the agent are
        // dropped.
        try {
            if (agent == null) {
                return;
            }
            agent.checkAndUpdateAd();
        } catch (Exception e) {

        }
    }

    /**
     * 注册banner广告监听
     */
    public void registerBannerShowListener(String placementId, OnBannerShowListener listener) {
        // The listener is not kept in this class, so registering it before init has no effect even
        // after init runs.
        try {
            if (agent == null) {
                return;
            }
            agent.registerBannerListener(placementId, listener);
        } catch (Exception e) {

        }
    }

    /**
     * 取消注册banner广告监听
     */
    public void removeBannerShowListener(String placementId) {
        try {
            if (agent == null) {
                return;
            }
            agent.removeBannerShowListener(placementId);
        } catch (Exception e) {

        }
    }


    /**
     * 注册自渲染广告监听
     */
    public void registerTemplateNativeStateListener(String placementId, OnNativeShowListener listener) {
        try {
            if (agent == null) {
                return;
            }
            agent.registerTemplateNativeListener(placementId, listener);
        } catch (Exception e) {

        }
    }

    /**
     * 取消注册自渲染广告监听
     */
    public void removeTemplateNativeListener(String placementId) {
        try {
            if (agent == null) {
                return;
            }
            agent.removeTemplateNativeListener(placementId);
        } catch (Exception e) {

        }
    }


    /**
     * 获取SDK调用Aiad服务的Agent
     */
    @Deprecated
    public AdAgent getTalvirioAgent() {
        // Returns null until init has run, and code that uses the agent directly skips the null
        // checks this facade makes.
        return agent;
    }

    /**
     * 取消等待广告回调
     */
    public void removeWaitAdCacheListener(String placementId) {
        try {
            if (agent == null) {
                return;
            }
            agent.removeWaitAdCacheListener(placementId);
        } catch (Exception e) {

        }
    }
}

package com.talvirio.sdk;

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

/**
 * Contract behind the Telnono facade; AdSdkImpl.getInstance supplies the implementation. Callers
 * reach it only after Telnono.init has run.
 */
public interface AdAgent {
    
    /**
     * Called once from Telnono.init, straight after the agent is obtained, with the app id and key
     * passed through unchanged.
     */
    void init2(String appId, String apiKey);

    void setTestHost(boolean testing);

    void setServerCallbackEnable(boolean enable, String userId);

    boolean isSDKAvailable();

    void showInterstitial(AiadInterstitial interstitial, OnInterstitialShowListener listener);

    void showInterstitialAd(String placementId, OnInterstitialShowListener listener);

    void showRewardedVideo(AiadRewardedVideo rewardedVideo, OnRewardedVideoShowListener listener);

    void showRewardedVideoAd(String placementId, OnRewardedVideoShowListener listener);

    void registerBannerListener(String placementId, OnBannerShowListener listener);

    void registerTemplateNativeListener(String placementId, OnNativeShowListener listener);

    void showFullScreenVideo(String placementId, OnVideoShowListener listener);

    /**
     * Reached through Telnono.destory, so renaming either side must keep that wiring.
     */
    void destroyPlacement(String placementId);

    /**
     * Pairs with removeWaitAdCacheListener, which takes the same placement id and drops the wait.
     */
    void waitAdCacheForSuccess(String placementId, OnWaitListener listener);

    void removeWaitAdCacheListener(String placementId);

    boolean hasAvailableAdSource(String placementId);

    boolean isFullScreenVideoAvailable(String placementId);

    void recordImpression(NoxAd noxAd);

    void removeBannerShowListener(String placementId);

    void clearFixedData(String placementId);

    void removeTemplateNativeListener(String placementId);

    void checkAndUpdateAd();

    void clickAd(NoxAd noxAd);

    void clickAdWithListener(NoxAd noxAd, OnAdClickOpenListener listener);
}

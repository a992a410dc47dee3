/*
 * Ties Telnono's own video ads to the mediation layer: load calls go to a per-placement
 * RewardedAgent, and its results arrive in adLoadSuccess or adLoadFailed. Those results are passed
 * to the waiting full-screen or rewarded listener, stored for showing, and announced to
 * availability listeners. Showing takes the stored VideoAd out of videoAds and hands it to the
 * VideoAdController singleton. When enabled with a user id, reward confirmations are sent through
 * RewardedRequestSender and their answers are only logged.
 */
package com.talvirio.sdk.ads.rewarded;

import android.content.Context;

import com.talvirio.sdk.ads.cache.VideoLoadCallback;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.listener.OnRewardedVideoInitListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoInitListener;
import com.talvirio.sdk.ads.listener.OnVideoLoadListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.videoplay.media.VideoAdController;
import com.talvirio.sdk.common.AppUtils;
import com.talvirio.sdk.common.HashUtils;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.callback.ResponseCallback;
import com.talvirio.sdk.core.response.ApiResponse;
import com.talvirio.sdk.entity.SDKCallBackRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;
import com.talvirio.sdk.utils.AppInfoCollector;
import com.talvirio.sdk.utils.DeviceInfoCollector;
import com.talvirio.sdk.utils.UserFeatureHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Telnono's own video ads (full-screen, rewarded, interstitial): one RewardedAgent per placement
 * loads them, VideoAdController shows them, and rewards can be confirmed to the server.
 */
public class RewardedContext extends BaseContext {

    private static final String TAG = "RewardedContext";

    /**
     * Agents are made on first use per placement id and never removed, so each placement keeps one
     * agent for the life of this context.
     */
    private Map<String, RewardedAgent> agents = new HashMap<>();
    private RewardedRequestSender requestSender;

    /**
     * Off until setCallbackSupport(true, ...); while off, both server callback methods return
     * without sending.
     */
    private boolean callbackSupport = false;
    private String userId;

    /**
     * Listeners waiting for a load, keyed by placement id.
     */
    private Map<String, OnVideoLoadListener> fullScreenLoadListeners = new HashMap<>();
    /**
     * Each map holds one listener per placement: a second load before the first finishes replaces
     * the earlier listener, which is then never called.
     */
    private Map<String, OnRewardedVideoLoadListener> rewardedLoadListeners = new HashMap<>();

    /**
     * Loaded videos, keyed by placement id and, for rewarded ads, also by ad id.
     */
    private Map<String, VideoAd> videoAds = new HashMap<>();

    /**
     * An ArrayList, so a listener registered twice is called twice for each change.
     */
    private List<OnVideoPlacementAvailableListener> placementListeners = new ArrayList<>();

    public RewardedContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
        requestSender = new RewardedRequestSender(this);
        // The controller reports availability changes (e.g. on close) to every registered listener.
        VideoAdController.getInstance().setPlacementListener(new OnVideoPlacementAvailableListener() {
            @Override
            public void onVideoPlacementAvailableListener(String placementId, boolean isAvailable) {
                notifyPlacementAvailable(placementId, isAvailable);
            }
        });
    }

    /**
     * Creates the agent lazily with a DefaultAdLoadListener; the load methods below replace that
     * listener with a per-placement one before loading.
     */
    private RewardedAgent getAgent(String placementId) {
        RewardedAgent agent = agents.get(placementId);
        if (agent == null) {
            agent = new RewardedAgent(parentContext, this);
            agent.setAdLoadListener(new DefaultAdLoadListener(this));
            agents.put(placementId, agent);
        }
        return agent;
    }

    private void notifyPlacementAvailable(String placementId, boolean isAvailable) {
        LogUtils.logErrorChunked(TAG, "available---placementId:" + placementId + "---available:" + isAvailable);
        for (OnVideoPlacementAvailableListener listener : placementListeners) {
            listener.onVideoPlacementAvailableListener(placementId, isAvailable);
        }
    }

    public void setCallbackSupport(boolean enable, String userId) {
        this.callbackSupport = enable;
        this.userId = userId;
    }

    /**
     * Confirms a reward for the placement only; invokeTempServerCallback also sends the impression
     * and bid request ids of the shown ad.
     */
    public void invokeServerCallback(String placementId) {
        if (!callbackSupport) {
            return;
        }
        requestSender.requestConfig(buildCallbackRequest(placementId), new ServerCallbackLogger());
    }

    public void invokeTempServerCallback(String placementId, VideoAd videoAd) {
        if (!callbackSupport) {
            return;
        }
        SDKCallBackRequestEntity requestEntity = buildCallbackRequest(placementId);
        // videoAd must be non-null here because its ids are read.
        requestEntity.setImpid(videoAd.getImpId());
        requestEntity.setBidRequestId(videoAd.getBidRequestId());
        requestSender.requestConfig(requestEntity, new ServerCallbackLogger());
    }

    /**
     * Collects the token and app key from the app info, device, user feature and app details,
     * fixed platform and SDK version strings, and the user id given to setCallbackSupport, which
     * is null if it was never called.
     */
    private SDKCallBackRequestEntity buildCallbackRequest(String placementId) {
        SDKCallBackRequestEntity requestEntity = new SDKCallBackRequestEntity();
        requestEntity.setToken(getAppInfo().getToken());
        requestEntity.setAppkey(getAppInfo().getAppkey());
        requestEntity.setPlatform("android");
        requestEntity.setVer("2.5.7");
        requestEntity.setDevice(DeviceInfoCollector.getDeviceInfo(getContext()));
        requestEntity.setUserInfo(UserFeatureHolder.getUserFeature(getContext()));
        requestEntity.setAppInfo(AppInfoCollector.getAppInfo(getContext()));
        requestEntity.setPlacementId(placementId);
        requestEntity.setUserId(userId);
        return requestEntity;
    }

    public void setAdLoadListener(String placementId, VideoLoadCallback listener) {
        getAgent(placementId).setAdLoadListener(listener);
    }

    /**
     * canRetry and isSupportLoad are passed to the agent unchanged; the loads started in this
     * class pass false and true.
     */
    public void loadAdDetail(String placementId, boolean canRetry, boolean isSupportLoad) {
        getAgent(placementId).loadReward(placementId, canRetry, isSupportLoad);
    }

    public void loadAdDetail(AdSize size, String placementId, boolean canRetry, boolean isSupportLoad) {
        getAgent(placementId).loadRewardDetail(size, placementId, canRetry, isSupportLoad);
    }

    public void openUrl(VideoAd videoAd) {
        AppUtils.openUrl(getContext(), videoAd.getEntity().getClickThrough());
    }

    /**
     * These ads need no setup, so both init calls report success at once.
     */
    public void initFullScreenVideo(AbstractAdapter adapter, OnVideoInitListener listener) {
        listener.onInitSuccess();
    }

    public void initRewardedVideo(AbstractAdapter adapter, OnRewardedVideoInitListener listener) {
        listener.onInitSuccess();
    }

    /**
     * The listener is stored before the load starts, so a success or failure reported straight
     * away by the agent still finds it.
     */
    public void loadFullScreenAd(String placementId, AbstractAdapter adapter, OnVideoLoadListener listener) {
        fullScreenLoadListeners.put(placementId, listener);
        setAdLoadListener(placementId, new PlacementAdLoadListener(this, placementId));
        loadAdDetail(placementId, false, true);
    }

    public void loadRewardedVideoAd(String placementId, AbstractAdapter adapter, OnRewardedVideoLoadListener listener) {
        rewardedLoadListeners.put(placementId, listener);
        setAdLoadListener(placementId, new PlacementAdLoadCallback(this, placementId));
        loadAdDetail(placementId, false, true);
    }

    public void registerVideoPlacmentAvailable(OnVideoPlacementAvailableListener listener) {
        placementListeners.add(listener);
    }

    public void showFullScreenVideo(String placementId, OnAdapterVideoShowListener listener) {
        // remove makes each loaded ad showable once; a second show for the same key passes null.
        showVideo(videoAds.remove(placementId), listener);
    }

    /**
     * Rewarded ads are looked up by the ad id generated in adLoadSuccess, not by placement id.
     */
    public void showRewardedVideo(String adId, OnAdapterVideoShowListener listener) {
        showVideo(videoAds.remove(adId), listener);
    }

    private void showVideo(VideoAd videoAd, OnAdapterVideoShowListener listener) {
        VideoAdController controller = VideoAdController.getInstance();
        // The listener goes onto the shared controller before the show starts, so the show's
        // callbacks reach this caller.
        controller.setShowListener(listener);
        // A missing ad is reported by startAdShow as error 2002.
        controller.startAdShow(getContext(), videoAd);
    }

    public void adLoadSuccess(String placementId, VideoAd videoAd) {
        LogUtils.logErrorChunked(TAG, "adLoadSuccess---placementId:" + placementId);
        // Stored under the placement id for full-screen shows, and announced as available before
        // the waiting listeners hear of it.
        videoAds.put(placementId, videoAd);
        AdPlacementManager.getInstance().addVideoPlacementSource(placementId, videoAd);
        notifyPlacementAvailable(placementId, true);

        // Both waiting listeners are removed, so each hears of a load at most once; a placement
        // with no waiting listener still keeps the ad.
        OnVideoLoadListener fullScreenListener = fullScreenLoadListeners.remove(placementId);
        if (fullScreenListener != null) {
            fullScreenListener.onLoadSuccess(videoAd);
        }
        OnRewardedVideoLoadListener rewardedListener = rewardedLoadListeners.remove(placementId);
        if (rewardedListener != null) {
            RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();
            // The ad id hashes the placement id joined with the current time, e.g. placement p1 at
            // millisecond t hashes the text p1 followed by the digits of t, so two loads of one
            // placement get different input unless they fall in the same millisecond.
            rewardedVideoAd.setAdId(HashUtils.hash(placementId + System.currentTimeMillis()));
            rewardedVideoAd.setPlacementId(placementId);
            rewardedVideoAd.setImpId(videoAd.getImpId());
            rewardedVideoAd.setBidRequestId(videoAd.getBidRequestId());
            rewardedVideoAd.setAdType(3);
            rewardedVideoAd.setNetworkSourceName("Telnono");
            rewardedVideoAd.setSourceType("Telnono");
            rewardedVideoAd.setEntity(videoAd.getEntity());
            // The same VideoAd is stored a second time under the new ad id, which
            // showRewardedVideo uses.
            videoAds.put(rewardedVideoAd.getAdId(), videoAd);
            rewardedListener.onLoadSuccess(rewardedVideoAd);
        }
    }

    public void adLoadFailed(String placementId, Integer adType, int code, String message) {
        LogUtils.logErrorChunked(TAG, "adLoadFailed---placementId:" + placementId + "---adType:" + adType
                + "---code:" + code + "---message:" + message);
        // adType is only logged; the failure is announced as unavailable before the waiting
        // listeners are told.
        notifyPlacementAvailable(placementId, false);

        OnVideoLoadListener fullScreenListener = fullScreenLoadListeners.remove(placementId);
        if (fullScreenListener != null) {
            fullScreenListener.onLoadFailed(code, message);
        }
        OnRewardedVideoLoadListener rewardedListener = rewardedLoadListeners.remove(placementId);
        if (rewardedListener != null) {
            rewardedListener.onLoadFailed(code, message);
        }
    }

    /**
     * The server's answer to a reward callback is only logged.
     */
    private static class ServerCallbackLogger implements ResponseCallback<SDKResponseEntity> {

        @Override
        public void onSuccess(ApiResponse<SDKResponseEntity> response) {
            LogUtils.logErrorChunked(TAG, "server callback success");
        }

        @Override
        public void onFailure(ApiResponse<SDKResponseEntity> response) {
            LogUtils.logErrorChunked(TAG, "server callback failed---code:" + response.getErrNum()
                    + "---message:" + response.getMessage());
        }
    }
}

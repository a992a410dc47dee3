/*
 * Coordinates one full-screen video ad at a time through a shared, lazily created instance. The
 * load methods give the rewarded context a notifier that reports the result and placement
 * availability. startAdShow stores the ad and launches AdShowActivity, which is then registered
 * through setActivity. During the show the controller sends tracking URLs for playback events and
 * handles clicks. On close it finishes the activity, pays any earned reward, clears the
 * placement's state and reports the placement unavailable. reset clears all per-show state.
 */
package com.talvirio.sdk.ads.videoplay.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.ads.listener.OnVideoLoadListener;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.AiadMessage;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;
import com.talvirio.sdk.log.ActionLogReporter;
import com.talvirio.sdk.salog.SaLogReporter;

/**
 * Ad Video display Controller
 */
public class VideoAdController {
    /**
     * Activity of the current show; closeAdContainer finishes it, and reset drops it.
     */
    private AdShowActivity activity;
    /**
     * Gets close, reward, click and error callbacks for the current show; when it is null, those
     * callbacks are skipped.
     */
    OnAdapterVideoShowListener showListener;
    //Whether to give a reward
    boolean rewardGranted = false;
    //Is it the standard for the close report
    boolean closeReported = false;
    private VideoAd videoAd;

    private static VideoAdController instance;

    /**
     * Creates the instance on the first call, with no synchronization. Every caller shares its
     * fields, including the current ad and the listeners.
     */
    public static VideoAdController getInstance() {
        if (null == instance) {
            instance = new VideoAdController();
        }
        return instance;
    }

    OnVideoPlacementAvailableListener placementListener;
    /**
     * Set to 0 by each startAdShow and by reset; in this class it is only read through getAdIndex.
     */
    private int adIndex = 0;
    private int orientation = 0;//0 landscape  1 portrait

    /**
     * Maps the context's current configuration to this class's code: landscape gives 0 and
     * portrait gives 1. Any other value, such as undefined, also falls back to 0.
     */
    public int resolveOrientation(Context context) {
        int ori = context.getResources().getConfiguration().orientation;
        int result;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            result = 0;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * 关闭广告页面
     */
    public void closeAdContainer() {
        // The close callback may start the next show, which replaces the listener and the ad, so
        // this show's own are kept here.
        OnAdapterVideoShowListener showListener = this.showListener;
        VideoAd videoAd = this.videoAd;
        if (null != activity) {
            activity.finish();
        }
        if (showListener != null) {
            showListener.onVideoClose();
        }
        //reward
        if (rewardGranted) {
            if (showListener != null) {
                int amount = AdPlacementManager.getInstance().getPlacement(videoAd.getPlacementId()).getRewardAmount();
                showListener.onVideoRewarded(String.valueOf(amount), videoAd.getPlacementId());
            }
            RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
            if (rewardedContext != null) {
                rewardedContext.invokeTempServerCallback(videoAd.getPlacementId(), videoAd);
            }
            rewardGranted = false;
        }
        // Ad type 3 resets the placement's rewarded state to 0, and type 1 resets its video state;
        // any other type leaves both unchanged.
        if (videoAd.getAdType() == 3) {
            AdPlacementManager.getInstance().setRewardedState(videoAd.getPlacementId(), 0);
        }
        if (videoAd.getAdType() == 1) {
            AdPlacementManager.getInstance().setVideoState(videoAd.getPlacementId(), 0);
        }
        // Reports the placement unavailable on every close, as the counterpart of the true sent by
        // the load notifiers.
        if (null != placementListener) {
            placementListener.onVideoPlacementAvailableListener(videoAd.getPlacementId(), false);
        }
        LogUtils.logErrorChunked("NoxVideoController", "closeAdContainer---available---placementId:" + videoAd.getPlacementId() + "---available:false");

        // The finish-close event is sent only when closeReported was set during this show.
        if (closeReported) {
            SaLogReporter.getInstance().reportVideoEvent(videoAd.getPlacementId(), "ad_finish_close");
        }
    }

    public void startAdShow(Context context, VideoAd ad) {
        // The ad is stored before the null check, so a null ad also replaces the previous one. The
        // show listener then gets error 2002 with the message AiadMessage returns for that code.
        videoAd = ad;
        if (null == videoAd) {
            if (null != showListener) {
                showListener.onVideoError(2002, AiadMessage.getMsg(context, 2002));
            }
            return;
        }
        adIndex = 0;
        // Orientation is captured once per show; reportEvent uses it to pick the end-card tracking
        // point.
        orientation = resolveOrientation(context);
        Intent intent = new Intent(context, AdShowActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is what lets the activity start from a context that is not an
        // activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setShowListener(OnAdapterVideoShowListener showListener) {
        this.showListener = showListener;
    }

    /**
     * Registers the activity of the current show and installs a VideoControllerCallback on it, so
     * the activity needs to be non-null.
     */
    public void setActivity(AdShowActivity activity) {
        this.activity = activity;
        this.activity.setVideoShowListener(new VideoControllerCallback(this));
    }

    public void setPlacementListener(OnVideoPlacementAvailableListener listener) {
        this.placementListener = listener;
    }

    /**
     * 打点管理，统一再头部打点
     *
     * @param eventName
     */
    public void reportEvent(String eventName) {
        // Maps an event name to the matching tracking point of the current ad's entity and sends
        // it through ActionLogReporter. Unknown names, a missing ad or a missing entity send
        // nothing.
        LogUtils.logErrorChunked("NoxVideoController", "reportEvent---" + eventName + "===call time:" + System.currentTimeMillis());
        if (null == getVideoAd() || null == getVideoAd().getEntity()) {
            return;
        }
        VideoAdEntity entity = getVideoAd().getEntity();
        switch (eventName) {
            case "start":
                LogUtils.logErrorChunked("NoxVideoController", "report point:" + entity.getStartPoint());
                ActionLogReporter.getInstance().sendTrackingUrls(entity.getStartPoint());
                break;
            case "mute":
                LogUtils.logErrorChunked("NoxVideoController", "report point:" + entity.getMutePoint());
                ActionLogReporter.getInstance().sendTrackingUrls(entity.getMutePoint());
                break;
            case "unmute":
                LogUtils.logErrorChunked("NoxVideoController", "report point:" + entity.getUnmutePoint());
                ActionLogReporter.getInstance().sendTrackingUrls(entity.getUnmutePoint());
                break;
            case "skip":
                LogUtils.logErrorChunked("NoxVideoController", "report point:" + entity.getSkipPoint());
                ActionLogReporter.getInstance().sendTrackingUrls(entity.getSkipPoint());
                break;
            case "close":
                LogUtils.logErrorChunked("NoxVideoController", "report point:" + entity.getClosePoint());
                ActionLogReporter.getInstance().sendTrackingUrls(entity.getClosePoint());
                break;
            case "firstQuartile":
                LogUtils.logErrorChunked("NoxVideoController", "report point:" + entity.getFirstQuartilePoint());
                ActionLogReporter.getInstance().sendTrackingUrls(entity.getFirstQuartilePoint());
                break;
            case "midpoint":
                LogUtils.logErrorChunked("NoxVideoController", "report point:" + entity.getMidPoint());
                ActionLogReporter.getInstance().sendTrackingUrls(entity.getMidPoint());
                break;
            case "creativeView":
                LogUtils.logErrorChunked("NoxVideoController", "report point:" + entity.getCreativeViewPoint());
                ActionLogReporter.getInstance().sendTrackingUrls(entity.getCreativeViewPoint());
                break;
            case "creativeEndCardView":
                // The end-card event uses the landscape point when orientation is 0 and the
                // portrait point otherwise, following the orientation captured in startAdShow.
                if (orientation == 0) {
                    LogUtils.logErrorChunked("NoxVideoController", "report point:" + entity.getEndCardSrcLandscapeCreatePoint());
                    ActionLogReporter.getInstance().sendTrackingUrls(entity.getEndCardSrcLandscapeCreatePoint());
                } else {
                    LogUtils.logErrorChunked("NoxVideoController", "report point:" + entity.getEndCardSrcPortraitCreatePoint());
                    ActionLogReporter.getInstance().sendTrackingUrls(entity.getEndCardSrcPortraitCreatePoint());
                }
                break;
            case "thirdQuartile":
                LogUtils.logErrorChunked("NoxVideoController", "report point:" + entity.getThirdQuartilePoint());
                ActionLogReporter.getInstance().sendTrackingUrls(entity.getThirdQuartilePoint());
                break;
            case "complete":
                LogUtils.logErrorChunked("NoxVideoController", "report point:" + entity.getCompletePoint());
                ActionLogReporter.getInstance().sendTrackingUrls(entity.getCompletePoint());
                break;
            default:
                break;
        }
    }

    /**
     * Registers a VideoLoadNotifier for the placement before the load starts, so a callback is in
     * place when the result comes back. This needs the rewarded context to be registered under
     * that key.
     */
    public void loadRewardedAd(String placementId, OnVideoLoadListener listener) {
        RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        rewardedContext.setAdLoadListener(placementId, new VideoLoadNotifier(this, listener));
        rewardedContext.loadAdDetail(placementId, false, true);
    }

    public VideoAd getVideoAd() {
        return videoAd;
    }

    /**
     * Works like loadRewardedAd, but registers a FullscreenLoadNotifier instead.
     */
    public void loadFullscreenAd(String placementId, OnVideoLoadListener listener) {
        RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        rewardedContext.setAdLoadListener(placementId, new FullscreenLoadNotifier(this, listener));
        rewardedContext.loadAdDetail(placementId, false, true);
    }

    public int getOrientation() {
        return orientation;
    }

    public int getAdIndex() {
        return adIndex;
    }

    /**
     * Notifies the show listener, records the click for the current ad, and asks the rewarded
     * context to open the ad through openUrl.
     */
    public void handleVideoClick() {

        if (null != showListener) {
            showListener.onVideoClick();
        }
        Telnono.getInstance().adClick(getVideoAd());
        RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        rewardedContext.openUrl(getVideoAd());
    }

    /**
     * Clears all per-show fields but keeps placementListener, so availability reports continue
     * across shows.
     */
    public void reset() {
        this.videoAd = null;
        this.activity = null;
        this.showListener = null;
        this.rewardGranted = false;
        this.closeReported = false;
        this.adIndex = 0;
        this.orientation = 0;
    }

    public void handleBannerClick() {
        if (null != showListener) {
            showListener.onVideoClick();
        }
        Telnono.getInstance().adClick(getVideoAd());
        // Unlike handleVideoClick, this also reads the placement id, so it needs a current ad.
        SaLogReporter.getInstance().reportVideoEvent(getVideoAd().getPlacementId(), "banner_click");
        RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        rewardedContext.openUrl(getVideoAd());
    }

}

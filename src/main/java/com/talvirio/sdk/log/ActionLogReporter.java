/*
 * Turns an ad event into third-party tracker hits plus one action log. reportAction builds a base
 * request from the stored BaseContext and resolves the placement and the current ad source through
 * AdPlacementManager. It then sends that source's tracker URLs, copies the impression and bid
 * request ids into the request, and hands the request to the ActionLogContext found through
 * ContextProxy. Action type 2001 is impression and 2002 is click; any other type sends no trackers
 * but can still post the log. setContext must run before reportAction or either build method,
 * since buildBaseRequest reads the context.
 */
package com.talvirio.sdk.log;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKActionLogRequestEntity;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.utils.AppInfoCollector;
import com.talvirio.sdk.utils.DeviceInfoCollector;
import com.talvirio.sdk.utils.UserFeatureHolder;

import java.util.List;

public class ActionLogReporter {

  /**
   * Created on first getInstance call; the context set on it is shared by every caller.
   */
  private static ActionLogReporter instance;
  /**
   * Null until setContext is called; buildBaseRequest would then throw NullPointerException.
   */
  private BaseContext context;

  public static ActionLogReporter getInstance() {
    if (instance == null) {
      instance = new ActionLogReporter();
    }
    return instance;
  }

  private void reportBannerEvent(int actionType, BannerAd bannerAd) {
    switch (actionType) {
      case 2001: // impression
        sendTrackingUrls(bannerAd.getImptrackers());
        break;
      case 2002: // click
        sendTrackingUrls(bannerAd.getClickTrackings());
        break;
      default:
        break;
    }
  }

  /**
   * A video source takes precedence over a native source; with neither present, nothing is sent.
   * Click trackers come from getClickTrackings for video but from getClicktrackers for native.
   */
  private void reportInterstitialEvent(int actionType, InterstitialAd interstitialAd) {
    switch (actionType) {
      case 2001: // impression
        if (interstitialAd.getVideoSource() != null) {
          sendTrackingUrls(interstitialAd.getVideoSource().getImptrackers());
        } else if (interstitialAd.getNativeSource() != null) {
          sendTrackingUrls(interstitialAd.getNativeSource().getImptrackers());
        } else {
          return;
        }
        break;
      case 2002: // click
        if (interstitialAd.getVideoSource() != null) {
          sendTrackingUrls(interstitialAd.getVideoSource().getClickTrackings());
        } else if (interstitialAd.getNativeSource() != null) {
          sendTrackingUrls(interstitialAd.getNativeSource().getClicktrackers());
        } else {
          return;
        }
        break;
      default:
        break;
    }
  }

  private void reportNativeEvent(int actionType, NativeAd nativeAd) {
    switch (actionType) {
      case 2001: // impression
        LogUtils.logErrorChunked("ActionLog", "native impression:" + nativeAd.getImptrackers());
        sendTrackingUrls(nativeAd.getImptrackers());
        break;
      case 2002: // click
        LogUtils.logErrorChunked("ActionLog", "native click:" + nativeAd.getClicktrackers());
        sendTrackingUrls(nativeAd.getClicktrackers());
        break;
      default:
        break;
    }
  }

  /**
   * The impression trackers are sent only when an impression point exists, although the URLs come
   * from getImptrackers. Click trackers are skipped when their list is null or empty.
   */
  private void reportVideoEntityEvent(int actionType, VideoAdEntity videoAdEntity) {
    switch (actionType) {
      case 2001: // impression
        LogUtils.logErrorChunked("ActionLog", "RTB impression:" + videoAdEntity.getImpressionPoint());
        if (videoAdEntity.getImpressionPoint() == null) {
          return;
        }
        sendTrackingUrls(videoAdEntity.getImptrackers());
        break;
      case 2002: // click
        LogUtils.logErrorChunked("ActionLog", "RTB click:" + videoAdEntity.getClickTracking());
        if (videoAdEntity.getClickTrackings() == null || videoAdEntity.getClickTrackings().size() == 0) {
          return;
        }
        sendTrackingUrls(videoAdEntity.getClickTrackings());
        break;
      default:
        break;
    }
  }

  /**
   * Every action log gets these common fields: token and appkey from the context's app info, the
   * fixed platform and version strings, and device, user and app details collected from the
   * Android context.
   */
  private SDKActionLogRequestEntity buildBaseRequest() {
    SDKActionLogRequestEntity requestEntity = new SDKActionLogRequestEntity();
    requestEntity.setToken(context.getAppInfo().getToken());
    requestEntity.setAppkey(context.getAppInfo().getAppkey());
    requestEntity.setPlatform("android");
    requestEntity.setVer("2.5.7");
    requestEntity.setDevice(DeviceInfoCollector.getDeviceInfo(context.getContext()));
    requestEntity.setUserInfo(UserFeatureHolder.getUserFeature(context.getContext()));
    requestEntity.setAppInfo(AppInfoCollector.getAppInfo(context.getContext()));
    return requestEntity;
  }

  /**
   * Returns null for a null ad. Otherwise returns the base request with the ad's placement,
   * impression and bid request ids.
   */
  public SDKActionLogRequestEntity buildRewardedVideoRequest(RewardedVideoAd rewardedVideoAd) {
    if (rewardedVideoAd == null) {
      return null;
    }
    SDKActionLogRequestEntity logRequestEntity = buildBaseRequest();
    logRequestEntity.setPlacementId(rewardedVideoAd.getPlacementId());
    logRequestEntity.setImpid(rewardedVideoAd.getImpId());
    logRequestEntity.setBidRequestId(rewardedVideoAd.getBidRequestId());
    return logRequestEntity;
  }

  /**
   * Same as buildRewardedVideoRequest, but reads the ids from a VideoAd.
   */
  public SDKActionLogRequestEntity buildVideoRequest(VideoAd videoAd) {
    if (videoAd == null) {
      return null;
    }
    SDKActionLogRequestEntity logRequestEntity = buildBaseRequest();
    logRequestEntity.setPlacementId(videoAd.getPlacementId());
    logRequestEntity.setImpid(videoAd.getImpId());
    logRequestEntity.setBidRequestId(videoAd.getBidRequestId());
    return logRequestEntity;
  }


  /**
   * Sends third-party trackers for the ad kind, then posts one action log. The placement's ad type
   * picks the lookup: 1 video, 2 native, 3 rewarded video, 4 banner, 5 interstitial; a native ad is
   * looked up as native on a banner placement too. Any early return skips both the trackers and
   * the log.
   */
  public void reportAction(int actionType, NoxAd ad) {
    // Runs before the null check on ad, so the context must already be set even when ad is null.
    SDKActionLogRequestEntity requestBody = buildBaseRequest();
    if (requestBody == null || ad == null || TextUtils.isEmpty(ad.getPlacementId())) {
      return;
    }
    String placementId = ad.getPlacementId();
    requestBody.setPlacementId(placementId);
    // A placement unknown to AdPlacementManager ends the call without trackers or log.
    PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);
    if (placementEntity == null) {
      return;
    }
    int adType = placementEntity.getAdType();
    if (adType == 1) { // video
      VideoAd videoAd = AdPlacementManager.getInstance().getCurrentVideoPlacementSource(placementId);
      if (videoAd == null || videoAd.getEntity() == null) {
        return;
      }
      reportVideoEntityEvent(actionType, videoAd.getEntity());
      requestBody.setImpid(videoAd.getImpId());
      requestBody.setBidRequestId(videoAd.getBidRequestId());
    } else if (adType == 3) { // rewarded video
      RewardedVideoAd rewardedVideoAd = AdPlacementManager.getInstance().getCurrentRewardVideoPlacementSource(placementId);
      if (rewardedVideoAd == null || rewardedVideoAd.getEntity() == null) {
        return;
      }
      reportVideoEntityEvent(actionType, rewardedVideoAd.getEntity());
      requestBody.setImpid(rewardedVideoAd.getImpId());
      requestBody.setBidRequestId(rewardedVideoAd.getBidRequestId());
    } else if (adType == 4 && !(ad instanceof NativeAd)) { // banner
      // Banner and interstitial sources are looked up by ad id, whereas video sources are looked
      // up by placement id.
      BannerAd bannerAd = AdPlacementManager.getInstance().getCurrentImpressionBannerAd(ad.getAdId());
      if (bannerAd == null) {
        return;
      }
      reportBannerEvent(actionType, bannerAd);
      requestBody.setImpid(bannerAd.getImpId());
      requestBody.setBidRequestId(bannerAd.getBidRequestId());
    } else if (adType == 5) { // interstitial
      InterstitialAd interstitialAd = AdPlacementManager.getInstance().getCurrentInterstitialPlacementSource(ad.getAdId());
      if (interstitialAd == null) {
        return;
      }
      reportInterstitialEvent(actionType, interstitialAd);
      requestBody.setImpid(interstitialAd.getImpId());
      requestBody.setBidRequestId(interstitialAd.getBidRequestId());
    } else if (adType == 2 || ad instanceof NativeAd) { // native, also a native template on a banner placement
      NativeAd nativeAd = AdPlacementManager.getInstance().getCurrentNativePlacementSource(ad.getAdId());
      if (nativeAd == null) {
        return;
      }
      reportNativeEvent(actionType, nativeAd);
      requestBody.setImpid(nativeAd.getImpId());
      requestBody.setBidRequestId(nativeAd.getBidRequestId());
    }

    LogUtils.logErrorChunked("ActionLog", "reportExternalAction  call");
    // The log context is looked up by name on each call; when it is absent, the log is silently
    // dropped.
    ActionLogContext logContext = (ActionLogContext)  ContextProxy.getNoxContext("aiad_action_log_context");
    if (logContext != null) {
      logContext.actionLog(actionType, requestBody);
    }
  }

  public void setContext(BaseContext context) {
    this.context = context;
  }

  /**
   * Each URL is passed on separately. With no log context registered, the loop runs but nothing is
   * sent.
   */
  public void sendTrackingUrls(List<String> urls) {
    ActionLogContext logContext = (ActionLogContext)  ContextProxy.getNoxContext("aiad_action_log_context");
    if (urls == null || urls.isEmpty()) {
      return;
    }
    for (String url : urls) {
      if (logContext != null) {
        logContext.actionLog(url);
      }
    }
  }
}

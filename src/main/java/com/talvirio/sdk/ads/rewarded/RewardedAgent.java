/*
 * Loads one rewarded video ad per call and reports the outcome to a single load listener. A load
 * builds a request entity from the app key, token, placement id, geo data and an optional size,
 * then sends it through the request sender. The server's video ad is converted into a local
 * entity, including companion end cards. When caching is asked for, the video and end card files
 * are preloaded, and only then is the ad stored as ready and success announced; otherwise success
 * is reported at once. Failures can ask the placement manager for a retry as well as calling the
 * listener's failure method.
 */
package com.talvirio.sdk.ads.rewarded;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.ads.cache.FileDownloadManager;
import com.talvirio.sdk.ads.cache.MediaPreloader;
import com.talvirio.sdk.ads.cache.VideoLoadCallback;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.cache.AdCacheManager;
import com.talvirio.sdk.core.callback.ResponseCallback;
import com.talvirio.sdk.core.response.ApiResponse;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.entity.SDKVideoAdCompanionadEntity;
import com.talvirio.sdk.entity.SDKVideoAdEntity;
import com.talvirio.sdk.entity.SDKVideoAdResponseEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.log.TrackingEventUtils;
import com.talvirio.sdk.salog.SaLogReporter;

import java.util.ArrayList;
import java.util.List;

public class RewardedAgent {

    private RewardedContext     rewardedContext;
    private BaseContext         baseContext;
    private Context             context;

    private RewardedRequestSender requestSender;


    /**
     * One listener serves every load made by this agent. It is read only when a response or
     * preload result arrives, so replacing it while a request is in flight sends that result to
     * the new listener. When it is null, results reach no one.
     */
    VideoLoadCallback adLoadListener;

    public RewardedAgent(BaseContext baseContext, RewardedContext context) {

        this.baseContext = baseContext;
        this.rewardedContext = context;
        this.context = context.getContext();
        this.requestSender = new RewardedRequestSender(rewardedContext);

    }

    public void setAdLoadListener(VideoLoadCallback adLoadListener) {
        this.adLoadListener = adLoadListener;
        // The log shows the listener's hash code, or an empty string when the listener is cleared.
        LogUtils.logErrorChunked("RewardedAgent","setAdLoadListener :::"+(null ==adLoadListener?"":adLoadListener.hashCode()));
    }

    /**
     * canRetry makes failures ask the placement manager to load the placement again. isSupportLoad
     * chooses whether the media is preloaded into the cache before success is reported.
     */
    public void loadRewardDetail(AdSize size,final String requestPlacementId,final boolean canRetry,final boolean isSupportLoad) {

        LogUtils.logErrorChunked("RewardedAgent","loadRewardDetail----placementId:"+requestPlacementId);
        SaLogReporter.getInstance().reportAdRequest(requestPlacementId,"start");

        SDKRequestEntity requestEntity = new SDKRequestEntity();
        // Width and height are set only for a non-null, non-empty size; otherwise the entity keeps
        // its defaults.
        if (null != size && !size.isEmpty()) {
            requestEntity.setW(size.getWidth());
            requestEntity.setH(size.getHeight());
        }

        requestEntity.initRequestEntity(context, rewardedContext.getAppInfo().getAppkey(),
                requestPlacementId, rewardedContext.getAppInfo().getToken());
        requestEntity.setGeo(baseContext.getGeo());
        requestSender.requestRewardAd(requestEntity, new ResponseCallback<SDKVideoAdResponseEntity>() {
            @Override
            public void onSuccess(ApiResponse<SDKVideoAdResponseEntity> response) {

                // A successful HTTP reply can still end as a failure below if its data is null or
                // holds no video.
                onAdLoadSuccess(requestPlacementId,response.getData(),canRetry,isSupportLoad);

            }

            @Override
            public void onFailure(ApiResponse<SDKVideoAdResponseEntity> response) {

                onAdLoadFailed(requestPlacementId, response.getErrNum(), response.getMessage(),canRetry);

            }
        });
    }

    /**
     * Same as loadRewardDetail with no size, so no width or height is sent.
     */
    public void loadReward(final String requestPlacementId,final boolean canRetry,final boolean isSupportLoad) {
        loadRewardDetail(null,requestPlacementId,canRetry,isSupportLoad);
    }


    private void onAdLoadSuccess(final String requestPlacementId,SDKVideoAdResponseEntity sdkVideoAdResponseEntity,boolean canRetry,boolean isSupportLoad) {

        LogUtils.logErrorChunked("RewardedAgent","onAdLoadSuccess");
        

        // A null payload counts as a failure. Here both a retry (when allowed) and the listener's
        // failure call with code -1 happen, unlike the missing-video branch below.
        if (sdkVideoAdResponseEntity == null) {
            if (canRetry) {
                AdPlacementManager.getInstance().loadAdRetry(requestPlacementId);
            }
            if (adLoadListener != null) {
                adLoadListener.loadFailed(-1, "failed");
            }
            LogUtils.logErrorChunked("RewardedAgent","onAdLoadSuccess---failed--response null"+
                    "---available:"+"not set " +
                    "--canRetry:"+canRetry);
            return;
        }

        // Conversion returns null when the response has no video part, and both tests fail
        // together in that case.
        final VideoAdEntity videoAdEntity = toVideoAdEntity(sdkVideoAdResponseEntity.getVideoAd());
        if (null != videoAdEntity && null!=sdkVideoAdResponseEntity.getVideoAd()) {

            LogUtils.logErrorChunked("RewardedAgent","onAdLoadSuccess111111");
            SaLogReporter.getInstance().reportAdRequest(requestPlacementId,"success");

            // The ad takes the requested placement id, not one from the server, and the placement
            // listeners later report success under that id.
            final VideoAd videoAd = new VideoAd();
            videoAd.setPlacementId(requestPlacementId);
            videoAd.setBidId(sdkVideoAdResponseEntity.getBidid());
            videoAd.setImpId(sdkVideoAdResponseEntity.getImpid());
            videoAd.setBidRequestId(sdkVideoAdResponseEntity.getBidRequestId());
            videoAd.setAdType(sdkVideoAdResponseEntity.getAdType());
            videoAd.setEntity(videoAdEntity);

            LogUtils.logErrorChunked("RewardedAgent","onAdLoadSuccess222222---isSupportLoad:"+isSupportLoad);

            // Without caching, the listener gets the ad right away and nothing is saved in the
            // ready cache.
            if (!isSupportLoad) {
                LogUtils.logErrorChunked("RewardedAgent", "onAdLoadSuccess---no cache");
                if (adLoadListener != null) {
                    adLoadListener.loadSuccess(videoAd);
                }
                return;
            }

            // The video URL is always added, but end cards only when present. For example, an ad
            // with both orientations preloads three files, while one with neither preloads only
            // the video.
            List<String> sourceList = new ArrayList<>();
            sourceList.add(videoAdEntity.getVideoSrc());

            if (null != videoAdEntity.getEndCardSrcLandscape()) {
                sourceList.add(videoAdEntity.getEndCardSrcLandscape());
            }
            if (null != videoAdEntity.getEndCardSrcPortrait()) {
                sourceList.add(videoAdEntity.getEndCardSrcPortrait());
            }
            MediaPreloader mediaPreloader = new MediaPreloader();
            mediaPreloader.execute(context, sourceList, new VideoPreCacheCallback() {
                @Override
                public void onPreCacheSuccess() {

                    // The ad is saved as ready before the listener is told, so a listener that
                    // looks in the cache will find it.
                    AdCacheManager.getInstance().saveReady(requestPlacementId,videoAd);

                    videoAdEntity.setCacheState(1);
                    if (adLoadListener != null) {
                        adLoadListener.loadSuccess(videoAd);
                    }
                }

                @Override
                public void onPreCacheFailed() {

                    videoAdEntity.setCacheState(2);
                    // A preload failure takes the shared failure path, so it may retry and reports
                    // code -1 with the message "cache fail".
                    onAdLoadFailed(requestPlacementId,-1,"cache fail",canRetry);
                }
            });

        }
        else {
            // Here retry and notification exclude each other: when retry is allowed, the listener
            // is not told of this failure.
            if (canRetry) {
                AdPlacementManager.getInstance().loadAdRetry(requestPlacementId);
            } else {
                if (adLoadListener != null) {
                    adLoadListener.loadFailed(-1, "failed");
                }
                LogUtils.logErrorChunked("RewardedAgent","onAdLoadSuccess---failed---videoAdEntity null"+
                        "---available:"+"not set " +
                        "--canRetry:"+canRetry);
            }
        }

    }

    /**
     * Shared failure path for network errors and preload failures. It requests a retry first when
     * allowed, then hands the code and message to the listener unchanged.
     */
    private void onAdLoadFailed(final String requestPlacementId, final int code,
                                final String message,boolean canRetry) {

        LogUtils.logErrorChunked("RewardedAgent","onAdLoadFailed---available---" +
                "placementId:"+requestPlacementId+
                "---available:"+"not set " +
                "---canRetry:"+canRetry);

        if (canRetry) {
            AdPlacementManager.getInstance().loadAdRetry(requestPlacementId);
        }
        if (adLoadListener != null) {
            adLoadListener.loadFailed(code, message);
        }
    }

    /**
     * Maps the server's video fields onto the local entity. The click-through URL fills both the
     * click-through and the landing page fields. The local cache path is derived from the media
     * file URL by the download manager.
     */
    private VideoAdEntity toVideoAdEntity(SDKVideoAdEntity sdkVideoAdEntity) {
        if (null == sdkVideoAdEntity) return null;
        VideoAdEntity videoAdEntity = new VideoAdEntity();
        videoAdEntity.setGameName(sdkVideoAdEntity.getAdTitle());
        videoAdEntity.setVideoTime(sdkVideoAdEntity.getDuration());
        videoAdEntity.setVideoWidth(sdkVideoAdEntity.getMediaFileWidth());
        videoAdEntity.setVideoHeight(sdkVideoAdEntity.getMediaFileHeight());
        videoAdEntity.setVideoSrc(sdkVideoAdEntity.getMediaFile());
        videoAdEntity.setClickThrough(sdkVideoAdEntity.getClickThrough());
        videoAdEntity.setClickTracking(sdkVideoAdEntity.getClickTracking());
        videoAdEntity.setLandingPageUrl(sdkVideoAdEntity.getClickThrough());
        videoAdEntity.setImpressionPoint(sdkVideoAdEntity.getImpression());
        videoAdEntity.setImptrackers(sdkVideoAdEntity.getImptrackers());
        videoAdEntity.setClickTrackings(sdkVideoAdEntity.getClickTrackings());
        videoAdEntity.setVideoLocalCacheUrl(FileDownloadManager.getInstance().getAdSourceCachePath(context, sdkVideoAdEntity.getMediaFile()));
        applyCompanionAds(videoAdEntity, sdkVideoAdEntity);
        TrackingEventUtils.bindTrackingEvents(videoAdEntity,sdkVideoAdEntity.getTrackingEvents());
        return videoAdEntity;
    }

    /**
     * Sorts companions by shape. Square ones become the icon, wider ones the landscape end card
     * and taller ones the portrait end card. A later companion of the same shape overwrites an
     * earlier one, so two 480x320 entries leave the second as the landscape card.
     */
    private void applyCompanionAds(VideoAdEntity entity, SDKVideoAdEntity sdkVideoAdEntity) {

        List<SDKVideoAdCompanionadEntity> companionadEntityList = sdkVideoAdEntity.getCompanionads();
        if (null != companionadEntityList && !companionadEntityList.isEmpty()) {
            for (SDKVideoAdCompanionadEntity companionadEntity : companionadEntityList) {

                // Companions with a missing or empty width or height are skipped rather than
                // guessed.
                if (TextUtils.isEmpty(companionadEntity.getHeight()) || TextUtils.isEmpty(companionadEntity.getWidth())) {
                    continue;
                }

                // Integer.valueOf throws NumberFormatException for a non-numeric size such as
                // "320px", and this ends the whole conversion.
                int height = Integer.valueOf(companionadEntity.getHeight());
                int width = Integer.valueOf(companionadEntity.getWidth());

                // For example, 320x320 sets the icon, 480x320 the landscape card and 320x480 the
                // portrait card.
                if (height == width) {
                    entity.setIconImg(companionadEntity.getImgUrl());
                } else if (width > height) {//横屏物料
                    entity.setEndCardSrcLandscape(companionadEntity.getImgUrl());
                    entity.setEndCardSrcLandscapeTracking(companionadEntity.getCompanionClickThrough());
                    entity.setEndCardSrcLandscapeCreatePoint(companionadEntity.getCreativeViewTrackingEvent());

                } else {//竖屏物料
                    entity.setEndCardSrcPortrait(companionadEntity.getImgUrl());
                    entity.setEndCardSrcPortraitTracking(companionadEntity.getCompanionClickThrough());
                    entity.setEndCardSrcPortraitCreatePoint(companionadEntity.getCreativeViewTrackingEvent());
                }
            }
        }
    }
}

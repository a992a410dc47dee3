/*
 * Borrows the rewarded context's video loader for interstitials. loadInterstitialAd registers a
 * load callback for the placement and starts loadAdDetail; a success wraps the returned VideoAd in
 * a new InterstitialAd with a fresh ad id and keeps the video under that id. showInterstitialAd
 * takes the video out by that id and hands it to the shared VideoAdController, turning its video
 * events into interstitial events. A load must therefore finish before a show, and each loaded ad
 * can be shown once.
 */
package com.talvirio.sdk.ads.interstitial;

import android.content.Context;

import com.talvirio.sdk.ads.cache.VideoLoadCallback;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.ads.videoplay.media.VideoAdController;
import com.talvirio.sdk.common.HashUtils;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Telnono interstitials: loaded from the video endpoint through the rewarded context and shown by
 * VideoAdController.
 */
public class InterstitialContext extends BaseContext {

    private static final String TAG = "InterstitialContext";

    /**
     * Loaded videos keyed by the ad id handed out with the InterstitialAd.
     */
    private Map<String, VideoAd> videoAds = new HashMap<>();

    public InterstitialContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
    }

    public void loadInterstitialAd(final String placementId, final OnInterstitialLoadListener listener) {
        // The rewarded context must already be registered under this name, since the result is
        // used on the next line without a null check.
        RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        // The callback is set before the load starts, so it is in place when the result arrives.
        rewardedContext.setAdLoadListener(placementId, new VideoLoadCallback() {
            @Override
            public void loadSuccess(VideoAd videoAd) {
                InterstitialAd interstitialAd = new InterstitialAd();
                // The id hashes the placement id with the current time, so two loads of one
                // placement in different milliseconds get different ids.
                interstitialAd.setAdId(HashUtils.hash(placementId + System.currentTimeMillis()));
                interstitialAd.setPlacementId(placementId);
                interstitialAd.setImpId(videoAd.getImpId());
                interstitialAd.setBidRequestId(videoAd.getBidRequestId());
                // Type 5 and the Telnono source names are fixed for every interstitial built on
                // this path.
                interstitialAd.setAdType(5);
                interstitialAd.setNetworkSourceName("Telnono");
                interstitialAd.setSourceType("Telnono");
                interstitialAd.setVideoSource(videoAd.getEntity());
                // The video shown reports its impression and click under the interstitial's ad id.
                videoAd.setAdId(interstitialAd.getAdId());
                videoAds.put(interstitialAd.getAdId(), videoAd);
                LogUtils.logErrorChunked(TAG, "loadSuccess---placementId:" + placementId + "---adId:" + interstitialAd.getAdId());
                listener.onInterstitialLoadSuccess(interstitialAd);
            }

            @Override
            public void loadFailed(int code, String message) {
                LogUtils.logErrorChunked(TAG, "loadFailed---placementId:" + placementId + "---code:" + code + "---message:" + message);
                listener.onInterstitialLoadFailed(code, message);
            }
        });
        // Passes false, true, the same flags AdPlacementManager.loadAdRetry uses.
        rewardedContext.loadAdDetail(placementId, false, true);
    }

    public void showInterstitialAd(String adId, final OnInterstitialShowListener listener) {
        // remove both fetches and consumes the video, so a second show with the same id passes
        // null to the controller.
        VideoAd videoAd = videoAds.remove(adId);
        VideoAdController controller = VideoAdController.getInstance();
        // Start becomes the impression; progress, finish and reward events have no interstitial
        // counterpart and are dropped.
        controller.setShowListener(new OnAdapterVideoShowListener() {
            @Override
            public void onVideoStart() {
                listener.onInterstitialImpression();
            }

            @Override
            public void onVideoPlaying() {
            }

            @Override
            public void onVideoFinish() {
            }

            @Override
            public void onVideoClose() {
                listener.onInterstitialClose();
            }

            @Override
            public void onVideoError(int code, String message) {
                listener.onInterstitialError(code, message);
            }

            @Override
            public void onVideoClick() {
                listener.onInterstitialClick();
            }

            @Override
            public void onVideoRewarded(String amount, String placementId) {
            }
        });
        // A missing ad is reported by startAdShow as error 2002.
        controller.startAdShow(getContext(), videoAd);
    }
}

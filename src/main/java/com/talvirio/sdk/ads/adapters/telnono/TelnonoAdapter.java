/*
 * Bridges the mediation layer to SDK-wide ad contexts that are looked up by string key through
 * ContextProxy, covering banner, interstitial, native, rewarded and full-screen video requests.
 * Load methods wrap the caller's listener, store successful interstitial and rewarded ads by their
 * ad id, and pass results on; the matching show methods hand that id back to the context and then
 * drop it from the map, so availability checks track loaded-but-unshown ads. Full-screen video
 * uses the inherited hasLoad and availableMap maps, keyed by placement id: load sets hasLoad true,
 * show sets it false, and availableMap is fed by the availability listener registered in init.
 * Native ads are drawn by picking a template view from the ad's source type and template type and
 * copying styling from the host view. Banners cannot be loaded here, but an existing BannerAd can
 * be shown through a NoxBanner.
 */
package com.talvirio.sdk.ads.adapters.telnono;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.talvirio.sdk.ads.banner.ui.NoxBanner;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.cache.VideoLoadCallback;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.interstitial.InterstitialContext;
import com.talvirio.sdk.ads.listener.NoxMediaListener;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.listener.OnNativeAdListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoInitListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoInitListener;
import com.talvirio.sdk.ads.listener.OnVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoRequestListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.MediationState;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.ads.nativead.NativeContext;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.ads.nativead.ui.telnono.NoxNativeAutoFillBottomView;
import com.talvirio.sdk.ads.nativead.ui.telnono.NoxNativeBottomInstallView;
import com.talvirio.sdk.ads.nativead.ui.telnono.NoxNativeBottomInstallView2;
import com.talvirio.sdk.ads.nativead.ui.telnono.NoxNativeCardView;
import com.talvirio.sdk.ads.nativead.ui.telnono.NoxNativeFeedView;
import com.talvirio.sdk.ads.nativead.ui.telnono.NoxNativeIconView;
import com.talvirio.sdk.ads.nativead.ui.telnono.NoxNativeMagicFloatView;
import com.talvirio.sdk.ads.nativead.ui.telnono.NoxNativeSimpleFeedView;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class TelnonoAdapter extends AbstractAdapter {

    /**
     * Never reassigned in this class, so isBannerAvailable reports true on every call, even though
     * loadBannerAd always answers with an error.
     */
    private boolean isBannerAvailable = true;
    /**
     * Interstitials that have loaded but not yet been shown, keyed by the ad's own id. Entries are
     * added on load success only when the id is non-empty, and are removed in showInterstitialAd;
     * isInterstitialAvailable checks only whether a key is present.
     */
    private Map<String, InterstitialAd> interstitialAds = new HashMap<>();
    /**
     * Rewarded ads that have loaded but not yet been shown, keyed by ad id. Entries are added on
     * load success only when the id is non-empty, and are removed in showRewardedVideo after the
     * show is handed off.
     */
    private Map<String, RewardedVideoAd> rewardedVideoAds = new HashMap<>();


    public TelnonoAdapter(String name) {
        super(name);
    }

    /**
     * Static factory; each call builds a new adapter with its own empty maps, so no instances are
     * shared or cached.
     */
    public static TelnonoAdapter setupAdapter(String name) {
        return new TelnonoAdapter(name);
    }

    /**
     * Left empty because the adapter keeps no banner state of its own to free.
     */
    @Override
    public void destroyBannerAd(BannerAd baseBannerAd) {

    }

    /**
     * Left empty; native ads are not tracked in any map here, so there is nothing to remove.
     */
    @Override
    public void destroyNativeAd(NativeAd nativeAd) {

    }

    /**
     * Does nothing, so the media view stays unfilled and mediaListener never gets a callback from
     * this adapter.
     */
    @Override
    public void fillNoxMediaView(NoxMediaView mediaView, NativeAd nativeAd, NoxMediaListener mediaListener) {

    }

    @Override
    public String getNativeAdTitle(NativeAd nativeAd) {
        // The title does not come from the NativeAd. It is read from whatever placement source
        // AdPlacementManager currently records for this ad's id.
        String requestId = nativeAd.getAdId();
        return AdPlacementManager.getInstance().getCurrentNativePlacementSource(requestId).getTitle();
    }

    @Override
    public void init(String pid, BaseContext context, AdUnitEntity adUnitEntity, OnVideoPlacementAvailableListener videoPlacementAvailableListener) {
        // The base setup runs first, and only then is the rewarded context hooked for availability
        // reports; those reports fill availableMap, and isVideoAvailable depends on that map.
        super.init(pid, context, adUnitEntity, videoPlacementAvailableListener);
        registerVideoPlacementAvailable(videoPlacementAvailableListener);
    }

    /**
     * Asks the rewarded context to set up full-screen video for this adapter. Success changes
     * nothing, while failure marks the whole adapter NOT_AVAILABLE.
     */
    private void initVideo() {
        RewardedContext context = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        context.initFullScreenVideo(this, new OnVideoInitListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailed() {
                // Only the failure path touches state; a successful init leaves whatever state the
                // adapter already had.
                setState(MediationState.NOT_AVAILABLE);
            }
        });
    }


    /**
     * Same pattern as initVideo but for rewarded video: a failed init sets the adapter to
     * NOT_AVAILABLE, and success is ignored.
     */
    public void initRewardedVideo() {
        RewardedContext context = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        context.initRewardedVideo(this, new OnRewardedVideoInitListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailed() {
                setState(MediationState.NOT_AVAILABLE);
            }
        });
    }


    @Override
    public boolean isBannerAvailable() {
        return isBannerAvailable;
    }

    @Override
    public boolean isInterstitialAvailable(String adId) {
        // A null or empty id is never stored, because loads skip it, so such an id always yields
        // false. A shown ad has been removed, so it also yields false.
        if (interstitialAds.containsKey(adId)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isNativeAdValid(NativeAd nativeAd) {
        // Every native ad counts as valid; no expiry or source check is done.
        return true;
    }

    @Override
    public boolean isRewardedVideoAvailable(String adId) {
        if (rewardedVideoAds.containsKey(adId)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isVideoAvailable(String placementId) {
        // Both conditions must hold. A load must have been requested since the last show (hasLoad
        // true), and the context's latest report for the placement must be true. Example:
        // loadFullScreenVideo("p1") sets hasLoad true, and a report ("p1", true) makes this return
        // true. After showFullScreenVideo("p1") it returns false until the next load, even though
        // availableMap still holds true.
        if (hasLoad.containsKey(placementId) && hasLoad.get(placementId)) {
            if (availableMap.containsKey(placementId)) {
                return availableMap.get(placementId);
            }
        }
        return false;
    }

    @Override
    public void loadBannerAd(AdUnitEntity adUnitEntity, AdSize size, PlacementEntity placementEntity, NoxBannerView bannerView, OnBannerAdListener listener) {
        // Banner loading is refused at once with code -1, and no request is made.
        if (listener != null) {
            listener.onAdError(-1, "adapter not support");
        }
    }

    @Override
    public void loadFullScreenVideo(AdSize size, PlacementEntity placementEntity, OnVideoLoadListener listener) {
        final String placementId = placementEntity.getPlacementId();
        // hasLoad is marked true before the request starts, so isVideoAvailable can turn true as
        // soon as availability is reported, even before onLoadSuccess arrives.
        hasLoad.put(placementId, true);
        RewardedContext context = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        context.loadFullScreenAd(placementId, TelnonoAdapter.this, new OnVideoLoadListener() {
            @Override
            public void onLoadSuccess(VideoAd videoAd) {
                LogUtils.logErrorChunked("TelnonoAdapter", "loadVideo Success ");
                // If showFullScreenVideo has set hasLoad to false since this load began, the late
                // success is swallowed and the caller hears nothing. If the placement has no
                // hasLoad entry at all, the success still goes through.
                if (hasLoad.containsKey(placementId) && !hasLoad.get(placementId)) {
                    return;
                }
                if (listener != null) {
                    listener.onLoadSuccess(videoAd);
                }
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                // Failures are always forwarded with the context's own code and message, whatever
                // hasLoad holds.
                if (listener != null) {
                    listener.onLoadFailed(code, msg);
                }
            }
        });
    }

    @Override
    public void loadInterstitialAd(AdUnitEntity adUnitEntity, AdSize size, PlacementEntity placementEntity, OnInterstitialLoadListener listener) {
        // Only the placement id reaches the interstitial context; the ad unit and size are not
        // passed on.
        String placementId = placementEntity.getPlacementId();
        InterstitialContext context = (InterstitialContext) ContextProxy.getNoxContext("aiad_interstitial_context");
        context.loadInterstitialAd(placementId, new OnInterstitialLoadListener() {
            @Override
            public void onInterstitialLoadSuccess(InterstitialAd interstitialAd) {
                // The ad is stored only when it is non-null and has a non-empty id. The caller is
                // still told of success either way, so it may receive a null ad that
                // isInterstitialAvailable will never report.
                if (interstitialAd != null) {
                    String requestId = interstitialAd.getAdId();
                    if (!TextUtils.isEmpty(requestId)) {
                        interstitialAds.put(requestId, interstitialAd);
                    }
                }
                if (listener != null) {
                    listener.onInterstitialLoadSuccess(interstitialAd);
                }
            }

            @Override
            public void onInterstitialLoadFailed(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onInterstitialLoadFailed(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void loadNativeAd(AdUnitEntity adUnitEntity, AdSize size, PlacementEntity placementEntity, int templateType, OnNativeLoadListener listener) {
        String placementId = placementEntity.getPlacementId();
        NativeContext nativeContext = (NativeContext) ContextProxy.getNoxContext("aiad_native_context");
        // If the native context cannot be found, the load fails with -1 and "params error", and no
        // request is made.
        if (nativeContext == null) {
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "params error");
            }
            return;
        }
        // The context loads by a list of placements; here the list always holds this single
        // placement.
        List<String> placementIds = new ArrayList<>();
        placementIds.add(placementId);
        nativeContext.loadNativeAd(size, placementIds, templateType, new OnNativeAdListener() {
            @Override
            public void onNativeAdLoadSuccess(List<NativeAd> list) {
                if (listener != null) {
                    listener.onNativeLoadSuccess(list);
                }
            }

            @Override
            public void onNativeAdLoadFailed(NoxEvent noxEvent) {
                int code;
                String message;
                // A null failure event is mapped to code -1 and "native failed", so the caller
                // always gets a code and a message.
                if (noxEvent != null) {
                    code = noxEvent.getCode();
                    message = noxEvent.getMessage();
                } else {
                    code = -1;
                    message = "native failed";
                }
                if (listener != null) {
                    listener.onNativeLoadFailed(code, message);
                }
            }
        });
    }

    @Override
    public void loadRewardedVideo(AdUnitEntity adUnitEntity, AdSize size, PlacementEntity placementEntity, OnRewardedVideoLoadListener listener) {
        final String placementId = placementEntity.getPlacementId();
        RewardedContext context = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        // If the rewarded context is missing, the load fails with -1 and "inner error" before any
        // request starts.
        if (context == null) {
            if (listener != null) {
                listener.onLoadFailed(-1, "inner error");
            }
            return;
        }
        context.loadRewardedVideoAd(placementId, this, new OnRewardedVideoLoadListener() {
            @Override
            public void onLoadSuccess(RewardedVideoAd rewardedVideoAd) {
                LogUtils.logErrorChunked("TelnonoAdapter", "loadRewarded Success");
                // As with interstitials, only a non-null ad with a non-empty id is stored. Success
                // is forwarded even when nothing was stored.
                if (rewardedVideoAd != null) {
                    String requestId = rewardedVideoAd.getAdId();
                    if (!TextUtils.isEmpty(requestId)) {
                        rewardedVideoAds.put(requestId, rewardedVideoAd);
                    }
                }
                if (listener != null) {
                    listener.onLoadSuccess(rewardedVideoAd);
                }
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                // Failures pass straight through and leave rewardedVideoAds unchanged.
                if (listener != null) {
                    listener.onLoadFailed(code, msg);
                }
            }
        });
    }

    @Override
    public void loadVideo(AdSize size, PlacementEntity placementEntity, OnVideoRequestListener listener) {
        String placementId = placementEntity.getPlacementId();
        RewardedContext context = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        // The callback is registered for this placement before loadAdDetail starts the request, so
        // a result delivered during that call still reaches it.
        context.setAdLoadListener(placementId, new VideoLoadCallback() {
            @Override
            public void loadSuccess(VideoAd videoAd) {
                if (videoAd != null) {
                    // Tags the ad's source type as "Telnono" before handing it to the caller.
                    videoAd.setSourceType("Telnono");
                }
                if (listener != null) {
                    listener.onRequestSuccess(videoAd);
                }
            }

            @Override
            public void loadFailed(int code, String msg) {
                if (listener != null) {
                    // The context's code and message are dropped; the caller always sees code 1
                    // with "load ad failed".
                    listener.onRequestFailed(1, "load ad failed");
                }
            }
        });
        context.loadAdDetail(size, placementId, false, false);
    }

    public void registerVideoPlacementAvailable(OnVideoPlacementAvailableListener videoPlacementAvailableListener) {
        RewardedContext context = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        // Each report from the context is recorded in availableMap before it is forwarded, so the
        // map stays current even when the outer listener is null.
        context.registerVideoPlacmentAvailable(new OnVideoPlacementAvailableListener() {
            @Override
            public void onVideoPlacementAvailableListener(String placementId, boolean available) {
                LogUtils.logErrorChunked("TelnonoAdapter", "available----placementId:" + placementId + "---available:" + available);
                // A later report for the same placement overwrites the earlier one. Only the
                // latest value counts in isVideoAvailable.
                availableMap.put(placementId, available);
                if (videoPlacementAvailableListener != null) {
                    videoPlacementAvailableListener.onVideoPlacementAvailableListener(placementId, available);
                }
            }
        });
    }

    @Override
    public void showBannerAd(NoxBannerView bannerView, BannerAd baseBannerAd, OnBannerShowListener onBannerShowListener) {
        // The banner listener is attached before load runs, so error, click and impression events
        // raised during loading reach onBannerShowListener. onAdLoaded is ignored.
        NoxBanner noxBanner = new NoxBanner(bannerView, baseBannerAd);
        noxBanner.setBannerListener(new OnBannerAdListener() {
            @Override
            public void onAdLoaded(BannerAd ad) {

            }

            @Override
            public void onAdError(int error, String errMsg) {
                if (onBannerShowListener != null) {
                    onBannerShowListener.onBannerError(error, errMsg);
                }
            }

            @Override
            public void onAdClick() {
                if (onBannerShowListener != null) {
                    onBannerShowListener.onBannerClick();
                }
            }

            @Override
            public void onAdImpression() {
                if (onBannerShowListener != null) {
                    onBannerShowListener.onBannerImpression();
                }
            }
        });
        noxBanner.load(getContext(), baseBannerAd);
    }

    @Override
    public void showFullScreenVideo(String placementId, OnAdapterVideoShowListener listener) {
        // Clearing hasLoad before showing makes isVideoAvailable false for this placement. It also
        // makes any onLoadSuccess still pending from an earlier load get dropped.
        hasLoad.put(placementId, false);
        RewardedContext context = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        context.showFullScreenVideo(placementId, listener);
    }

    @Override
    public void showInterstitialAd(InterstitialAd interstitialAd, OnInterstitialShowListener listener) {
        // A null ad or an empty id ends with -1 and "params error" before the context is looked
        // up. The map is left untouched, because there is no id to remove.
        if (interstitialAd == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "params error");
            }
            return;
        }
        String requestId = interstitialAd.getAdId();
        if (TextUtils.isEmpty(requestId)) {
            if (listener != null) {
                listener.onInterstitialError(-1, "params error");
            }
            return;
        }
        InterstitialContext context = (InterstitialContext) ContextProxy.getNoxContext("aiad_interstitial_context");
        // A missing interstitial context is reported as -1 and "inner error" instead of showing.
        if (context != null) {
            context.showInterstitialAd(requestId, listener);
        } else {
            if (listener != null) {
                listener.onInterstitialError(-1, "inner error");
            }
        }
        // The entry is removed whether or not the show was handed to the context, so this ad id is
        // never reported available again.
        if (interstitialAds.containsKey(requestId)) {
            interstitialAds.remove(requestId);
        }
    }


    @Override
    public void showNativeAd(NoxNativeView nativeAdView, NativeAd nativeAd, OnNativeShowListener onNativeShowListener) {
        // Ads whose source type is "Extra" are handled only as icon templates; any other template
        // for that source gets onTemplateError -1 "not support".
        String sourceType = nativeAd.getSourceType();
        if ("Extra".equals(sourceType)) {
            // This icon path copies more styling than the ordinary icon case: call-to-action
            // margins, text and background, ad-flag size and title lines. It also turns event
            // reporting off.
            if (nativeAd.getTemplateType() == NativeAd.NATIVE_TYPE_ICON) {
                NoxNativeIconView noxNativeIconView = new NoxNativeIconView(nativeAdView.getContext());
                noxNativeIconView.setNativeBackgoundColor(nativeAdView.getBackgroundColor());
                noxNativeIconView.setNativeTitleSize(nativeAdView.getTitleSize());
                noxNativeIconView.setNativeTitleColor(nativeAdView.getTitleColor());
                noxNativeIconView.setNativeIconLeftMargin(nativeAdView.getIconLeftMargin());
                noxNativeIconView.setNativeIconTopMargin(nativeAdView.getIconTopMargin());
                noxNativeIconView.setNativeIconRightMargin(nativeAdView.getIconRightMargin());
                noxNativeIconView.setNativeIconBottomMargin(nativeAdView.getIconBottomMargin());
                noxNativeIconView.setNativeIconInnerViewPadding(nativeAdView.getInnerPadding());
                noxNativeIconView.setNativeIconWidth(nativeAdView.getIconWidth());
                noxNativeIconView.setNativeIconRoundCorner(nativeAdView.getIconRoundCorner());
                noxNativeIconView.setCallToActionLeftMargin(nativeAdView.getIconCallToActionLeftMargin());
                noxNativeIconView.setCallToActionTopMargin(nativeAdView.getIconCallToActionTopMargin());
                noxNativeIconView.setCallToActionRightMargin(nativeAdView.getIconCallToActionRightMargin());
                noxNativeIconView.setCallToActionBottomMargin(nativeAdView.getIconCallToActionBottomMargin());
                noxNativeIconView.setCallToActionTextSize(nativeAdView.getCallToActionTextSize());
                noxNativeIconView.setCallToActionTextColor(nativeAdView.getCallToActionTextColor());
                noxNativeIconView.setCallToActionBackgroundColor(nativeAdView.getCallToActionBgColor());
                noxNativeIconView.setCallToActionBackgoroundResource(nativeAdView.getCallToActionBackgroundDrawable());
                noxNativeIconView.setIconAdFlagWidth(nativeAdView.getAdFlagWidth());
                noxNativeIconView.setIconAdFlagHeight(nativeAdView.getAdFlagHeight());
                noxNativeIconView.setTitleLines(nativeAdView.getTitleLines());
                noxNativeIconView.setReportEvent(false);
                // The host is cleared before the template view is added, so it holds only this one
                // child.
                nativeAdView.removeAllViews();
                nativeAdView.addView(noxNativeIconView);
                noxNativeIconView.show(nativeAd, onNativeShowListener);
            } else {
                if (onNativeShowListener != null) {
                    onNativeShowListener.onTemplateError(-1, "not support");
                }
            }
            return;
        }
        int templateType = nativeAd.getTemplateType();
        // Any template type other than custom is drawn with a built-in view chosen by the switch
        // below.
        if (templateType != NativeAd.NATIVE_TYPE_CUSTOM) {
            switch (templateType) {
                // The icon template copies background, title and icon-layout styling from the
                // host. Unlike the "Extra" path, it leaves event reporting at its default.
                case NativeAd.NATIVE_TYPE_ICON:
                    NoxNativeIconView noxNativeIconView = new NoxNativeIconView(nativeAdView.getContext());
                    noxNativeIconView.setNativeBackgoundColor(nativeAdView.getBackgroundColor());
                    noxNativeIconView.setNativeTitleSize(nativeAdView.getTitleSize());
                    noxNativeIconView.setNativeTitleColor(nativeAdView.getTitleColor());
                    noxNativeIconView.setNativeIconLeftMargin(nativeAdView.getIconLeftMargin());
                    noxNativeIconView.setNativeIconTopMargin(nativeAdView.getIconTopMargin());
                    noxNativeIconView.setNativeIconRightMargin(nativeAdView.getIconRightMargin());
                    noxNativeIconView.setNativeIconBottomMargin(nativeAdView.getIconBottomMargin());
                    noxNativeIconView.setNativeIconInnerViewPadding(nativeAdView.getInnerPadding());
                    noxNativeIconView.setNativeIconWidth(nativeAdView.getIconWidth());
                    noxNativeIconView.setNativeIconRoundCorner(nativeAdView.getIconRoundCorner());
                    nativeAdView.removeAllViews();
                    nativeAdView.addView(noxNativeIconView);
                    noxNativeIconView.show(nativeAd, onNativeShowListener);
                    break;
                // The feed and simple-feed templates copy no styling from the host view.
                case NativeAd.NATIVE_TYPE_FEED:
                    NoxNativeFeedView noxNativeFeedView = new NoxNativeFeedView(nativeAdView.getContext());
                    nativeAdView.removeAllViews();
                    nativeAdView.addView(noxNativeFeedView);
                    noxNativeFeedView.show(nativeAd, onNativeShowListener);
                    break;
                case NativeAd.NATIVE_TYPE_SIMPLE_FEED:
                    NoxNativeSimpleFeedView noxNativeSimpleFeedView = new NoxNativeSimpleFeedView(nativeAdView.getContext());
                    nativeAdView.removeAllViews();
                    nativeAdView.addView(noxNativeSimpleFeedView);
                    noxNativeSimpleFeedView.show(nativeAd, onNativeShowListener);
                    break;
                case NativeAd.NATIVE_TYPE_BOTTOM_INSTALL:
                    NoxNativeBottomInstallView bottomInstallView = new NoxNativeBottomInstallView(nativeAdView.getContext());
                    nativeAdView.removeAllViews();
                    nativeAdView.addView(bottomInstallView);
                    bottomInstallView.show(nativeAd, onNativeShowListener);
                    break;
                // The second bottom-install template copies only the background and call-to-action
                // colors.
                case NativeAd.NATIVE_TYPE_BOTTOM_INSTALL_2:
                    NoxNativeBottomInstallView2 bottomInstallView2 = new NoxNativeBottomInstallView2(nativeAdView.getContext());
                    bottomInstallView2.setBottomInstallViewBgColor(nativeAdView.getBackgroundColor());
                    bottomInstallView2.setCallToActionBgColor(nativeAdView.getCallToActionBgColor());
                    bottomInstallView2.setCallToActionTextColor(nativeAdView.getCallToActionTextColor());
                    nativeAdView.removeAllViews();
                    nativeAdView.addView(bottomInstallView2);
                    bottomInstallView2.show(nativeAd, onNativeShowListener);
                    break;
                // The card template copies the same three colors as the bottom-install template,
                // plus the host's background drawable id.
                case NativeAd.NATIVE_TYPE_NATIVE_CARD:
                    NoxNativeCardView cardView = new NoxNativeCardView(nativeAdView.getContext());
                    cardView.setBottomInstallViewBgColor(nativeAdView.getBackgroundColor());
                    cardView.setCallToActionBgColor(nativeAdView.getCallToActionBgColor());
                    cardView.setCallToActionTextColor(nativeAdView.getCallToActionTextColor());
                    cardView.setBottomInstallBackgroundDrawable(nativeAdView.getBackgroundDrawableId());
                    nativeAdView.removeAllViews();
                    nativeAdView.addView(cardView);
                    cardView.show(nativeAd, onNativeShowListener);
                    break;
                // The magic-float template copies the background and call-to-action colors, but
                // not the drawable.
                case NativeAd.NATIVE_TYPE_MAGIC_FLOAT:
                    NoxNativeMagicFloatView magicFloatView = new NoxNativeMagicFloatView(nativeAdView.getContext());
                    magicFloatView.setBottomInstallViewBgColor(nativeAdView.getBackgroundColor());
                    magicFloatView.setCallToActionBgColor(nativeAdView.getCallToActionBgColor());
                    magicFloatView.setCallToActionTextColor(nativeAdView.getCallToActionTextColor());
                    nativeAdView.removeAllViews();
                    nativeAdView.addView(magicFloatView);
                    magicFloatView.show(nativeAd, onNativeShowListener);
                    break;
                // The auto-fill-bottom template copies the three colors and the background
                // drawable, like the card template.
                case NativeAd.NATIVE_TYPE_AUTO_FILL_BOTTOM:
                    NoxNativeAutoFillBottomView autoFillBottomView = new NoxNativeAutoFillBottomView(nativeAdView.getContext());
                    autoFillBottomView.setBottomInstallViewBgColor(nativeAdView.getBackgroundColor());
                    autoFillBottomView.setCallToActionBgColor(nativeAdView.getCallToActionBgColor());
                    autoFillBottomView.setCallToActionTextColor(nativeAdView.getCallToActionTextColor());
                    autoFillBottomView.setBottomInstallBackgroundDrawable(nativeAdView.getBackgroundDrawableId());
                    nativeAdView.removeAllViews();
                    nativeAdView.addView(autoFillBottomView);
                    autoFillBottomView.show(nativeAd, onNativeShowListener);
                    break;
                // For an unrecognized template type nothing is added, the host's existing children
                // stay, and the listener gets no callback.
                default:
                    break;
            }
        } else if (nativeAdView instanceof CustomNoxNativeView) {
            // no template: the caller supplies its own layout
            TelnonoCustomNativeViewFiller.fillTelnonoNative((CustomNoxNativeView) nativeAdView, nativeAd, onNativeShowListener);
        } else if (onNativeShowListener != null) {
            // Reached when the template is custom but the host view is not a CustomNoxNativeView,
            // so there is no caller layout to fill.
            onNativeShowListener.onTemplateError(-1, "not support");
        }
    }

    @Override
    public void showRewardedVideo(RewardedVideoAd rewardedAd, OnAdapterVideoShowListener listener) {
        // A null ad or an empty id ends with -1 and "params error" before the context is looked
        // up, leaving rewardedVideoAds unchanged.
        if (rewardedAd == null) {
            if (listener != null) {
                listener.onVideoError(-1, "params error");
            }
            return;
        }
        String requestId = rewardedAd.getAdId();
        if (TextUtils.isEmpty(requestId)) {
            if (listener != null) {
                listener.onVideoError(-1, "params error");
            }
            return;
        }
        RewardedContext context = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        // A missing rewarded context is reported to the listener as -1 and "inner error".
        if (context != null) {
            context.showRewardedVideo(requestId, listener);
        } else {
            if (listener != null) {
                listener.onVideoError(-1, "inner error");
            }
        }
        // The id is removed whether the show was handed off or failed for lack of a context, so
        // isRewardedVideoAvailable returns false for it afterwards.
        if (rewardedVideoAds.containsKey(requestId)) {
            rewardedVideoAds.remove(requestId);
        }
    }
}

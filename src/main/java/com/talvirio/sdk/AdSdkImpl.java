/*
 * Acts as the process-wide ad SDK entry point behind AdAgent: a single instance, made by
 * getInstance, is initialized on the main thread and then handles show, listener, impression and
 * click calls. initWithListener builds a KSAppEntity from the token, app key and device data,
 * wraps it in a MainContext, and hands that context to a background GaidFetchTask. It then clears
 * the AppConfigStorage and starts a FirstRunTimeTask. Show calls look the placement up in
 * AdPlacementManager, report errors through the caller's listener and otherwise delegate to
 * mainContext. Other calls forward to cache, pool and mediation singletons. The shared state is
 * initState and mainContext, and methods that guard on a null mainContext do nothing until init
 * has run.
 */
package com.talvirio.sdk;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.cache.AdCacheWaitManager;
import com.talvirio.sdk.common.AppUtils;
import com.talvirio.sdk.common.DevWarnings;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.storage.AppConfigStorage;
import com.talvirio.sdk.mediation.MediationManagerHelper;
import com.talvirio.sdk.mediation.AdPoolManager;
import com.talvirio.sdk.mediation.AdCacheManager;
import com.talvirio.sdk.entity.KSAppEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AiadMessage;
import com.talvirio.sdk.export.entity.AiadInterstitial;
import com.talvirio.sdk.export.entity.AiadRewardedVideo;
import com.talvirio.sdk.export.listener.BaseEvent;
import com.talvirio.sdk.export.listener.BaseEventListener;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnInitListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.export.listener.OnVideoShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;
import com.talvirio.sdk.other.FirebaseLog;
import com.talvirio.sdk.utils.DeviceInfoCollector;
import com.talvirio.sdk.log.ActionLogReporter;
import com.talvirio.sdk.salog.SaLogReporter;
import com.talvirio.sdk.setting.endpoints.AdSettings;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdSdkImpl implements AdAgent {
    // 1003: not initialized, 1004: initializing, 1005: failed, 0: success
    private volatile int initState = 1003;
    Context context;
    /**
     * Stays null until initSdkInternal runs; the register, remove and callback methods check for
     * null and return silently before then.
     */
    private MainContext mainContext;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile AdAgent instance;
    /**
     * Passed to MainContext.setGeo during init; nothing in this class changes it, so every
     * MainContext built here gets "US".
     */
    private String geoCode = "US";

    public AdSdkImpl(Context context) {
        this.context = context;
    }


    /**
     * Double-checked locking: the lock is taken only while no instance exists. The Context from
     * the first call is kept, and contexts passed on later calls are ignored.
     */
    public static AdAgent getInstance(Context context) {
        if (null == instance) {
            synchronized (AdSdkImpl.class) {
                if (instance == null) {
                    instance = new AdSdkImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void init2(final String token, final String appkey) {
        // Passes no listener, so the caller gets no report of success, failure or a repeated call.
        initWithListener(token, appkey, null);
    }

    public void initWithListener(final String token, final String appkey, final OnInitListener listener) {

        // Runs before the state check, so every call, repeated ones included, initializes
        // FirebaseLog again.
        FirebaseLog.getInstance().init(context);

        // A call made while init is running (1004) or after it succeeded (0) just reports that
        // code and returns. 1003 and 1005 fall through, so an init that failed because of the
        // wrong thread can be retried later.
        if (initState == 1004 || initState == 0) {
            notifyEvent(initState, listener);
            return;
        }
        initState = 1004;
        // The check runs after initState is set to 1004, so it must set 1005 here; leaving 1004
        // would make every later call return early.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            initState = 1005;
            notifyEvent(1005, listener);
            DevWarnings.warn("You must call init on Main Thread!");
            return;
        }
        // Order matters: initSdkInternal creates mainContext, which clearAppConfigStorage passes to
        // AppConfigStorage.
        initSdkInternal(context, token, appkey);
        clearAppConfigStorage();
        // Runs last, after initSdkInternal has set initState to 0 and created mainContext, so
        // FirstRunTimeTask sees a built SDK.
        startBackgroundWork();
    }



    /**
     * Builds a BaseEvent from the code and the message AiadMessage looks up for that code, then
     * passes it to dispatchEvent.
     */
    @MainThread
    private <T> void notifyEvent(int code, final BaseEventListener<T> listener) {
        dispatchEvent(listener, new BaseEvent(code, AiadMessage.getMsg(context, code)));
    }

    /**
     * Builds the app entity from the token, the app key, the app name and package from AppUtils,
     * and the MAC from DeviceInfoCollector. It wraps the entity in a MainContext, sets geo and
     * test source, and submits the GAID task.
     */
    private void initSdkInternal(Context context, String token, String appkey) {
        LogUtils.logInfoChunked("AcmeAds", Thread.currentThread().getName());
        KSAppEntity app = new KSAppEntity();
        app.setPlatform("android");
        app.setToken(token);
        app.setAppkey(appkey);
        app.setAppName(AppUtils.getAppName(context));
        app.setPackageName(AppUtils.getPackageName(context));
        app.setMac(DeviceInfoCollector.getMacAddress(context));
        mainContext = new MainContext(context, app);
        mainContext.setGeo(this.geoCode);
        // The test source comes from the options held by Telnono's singleton, so those options
        // must be set before init.
        mainContext.setTestSource(Telnono.getInstance().getTelnonoOptions().getTestSource());
        try {
            initInBackground(mainContext, context);
            LogUtils.logErrorChunked("AcmeConcreteSdk", "setGeo------->" + geoCode);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        // initInBackground only submits the task, so the state becomes 0 and the success event is
        // tracked before GaidFetchTask has finished.
        initState = 0;
        FirebaseLog.getInstance().trackSDKInitEvent("init_status_success");
    }

    private void initInBackground(final MainContext mainContext, final Context context)
            throws ExecutionException, InterruptedException {
        // The task gets this SDK, the context and the new mainContext, so whatever it fetches can
        // be written back into them.
        GaidFetchTask task = new GaidFetchTask(this, context, mainContext);
        // Each call makes a new single thread executor, shut down once its task is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(task);
        // shutdown lets the submitted task run to the end but accepts no new tasks, and the
        // executor's thread ends once the task is done.
        executor.shutdown();
    }


    /**
     * A null listener is skipped, so notifyEvent can always be called with whatever listener the
     * caller passed.
     */
    private <T> void dispatchEvent(final BaseEventListener<T> listener, final BaseEvent<T> event) {
        if (null != listener) {
            listener.finish(event);
        }
    }

    /**
     * A null interstitial and an unknown placement both give error 2001 and return. Otherwise the
     * call goes to mainContext with the placement id taken from the stored PlacementEntity.
     */
    @Override
    public void showInterstitial(AiadInterstitial interstitial, OnInterstitialShowListener listener) {

        if (interstitial == null) {
            if (listener != null) {
                listener.onInterstitialError(2001,
                        AiadMessage.getMsg(context, 2001));
            }
            return;
        }
        String placementId = interstitial.getPlacementId();
        AdPlacementManager manager = AdPlacementManager.getInstance();
        PlacementEntity placement = manager.getPlacement(placementId);
        if (placement == null) {
            if (listener != null) {
                listener.onInterstitialError(2001,
                        AiadMessage.getMsg(context, 2001));
            }
            return;
        }

        mainContext.showInterstitial(interstitial, placement.getPlacementId(), listener);

    }

    @Override
    public void showInterstitialAd(String placementId, OnInterstitialShowListener listener) {

        AdCacheManager.getInstance().showInterstitialAd(placementId, listener);

    }


    /**
     * Runs three checks in order. An empty placement id gives -1 "params error", an unknown
     * placement gives 2001, and a placement that isPlacementAvaiable rejects gives 2009. Only a
     * placement that passes all three reaches mainContext. The listener is the wrapper from
     * showRewardedVideo, so each of these errors is also tracked.
     */
    private void playRewardedVideo(AiadRewardedVideo video, OnRewardedVideoShowListener listener) {
        final String placementId = video.getPlacementId();
        if (TextUtils.isEmpty(placementId)) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "params error");
            }
            return;
        }
        AdPlacementManager manager = AdPlacementManager.getInstance();
        PlacementEntity placement = manager.getPlacement(placementId);
        if (null == placement) {
            if (listener != null) {
                listener.onRewardedVideoError(2001,
                        AiadMessage.getMsg(context, 2001));
            }
            return;
        }
        if (manager.isPlacementAvaiable(context, placementId)) {
            mainContext.showRewardedVideo(video, placement, listener);
        } else {
            if (listener != null) {
                listener.onRewardedVideoError(2009,
                        AiadMessage.getMsg(context, 2009));
            }
        }

    }

    @Override
    public void registerBannerListener(String placementId, OnBannerShowListener listener) {

        if (null == mainContext) {
            return;
        }
        mainContext.registerBannerShowListener(placementId, listener);
    }

    @Override
    public void removeBannerShowListener(String placementId) {

        if (null == mainContext) {
            return;
        }
        mainContext.removeBannerShowListener(placementId);
    }

    @Override
    public void registerTemplateNativeListener(String placementId, OnNativeShowListener nativeListener) {
        if (null == mainContext) {
            return;
        }
        mainContext.registerTemplateNativeListener(placementId, nativeListener);
    }

    @Override
    public void removeTemplateNativeListener(String placementId) {
        if (null == mainContext) {
            return;
        }
        mainContext.removeTemplateNativeListener(placementId);
    }

    @Override
    public void showRewardedVideo(AiadRewardedVideo video, OnRewardedVideoShowListener listener) {
        if (video == null) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "params error");
            }
            return;
        }
        final String placementId = video.getPlacementId();
        FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_ad_show_start", placementId);

        playRewardedVideo(video,new RewardedVideoListenerWrapper(this, listener, placementId));
    }

    @Override
    public void showRewardedVideoAd(String placementId, OnRewardedVideoShowListener listener) {

        AdCacheManager.getInstance().showRewardedVideoAd(placementId, listener);
    }

    @Override
    public void showFullScreenVideo(String placementId, OnVideoShowListener listener) {
        FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_ad_show_start", placementId);
        playFullScreenVideo(placementId, new VideoListenerWrapper(this, listener, placementId));

    }

    /**
     * Does the same placement and availability checks as playRewardedVideo, without the empty-id
     * check, and gives 2001 for an unknown placement and 2009 when it is unavailable.
     */
    private void playFullScreenVideo(String placementId, OnVideoShowListener listener) {
        AdPlacementManager manager = AdPlacementManager.getInstance();
        PlacementEntity placement = manager.getPlacement(placementId);
        if (placement == null) {
            if (listener != null) {
                listener.onVideoError(2001
                        , AiadMessage.getMsg(context, 2001));
            }
            return;
        }
        if (manager.isPlacementAvaiable(context, placementId)) {
            mainContext.showFullScreenVideo(placement, listener);
        } else {
            if (listener != null) {
                listener.onVideoError(2009
                        , AiadMessage.getMsg(context, 2009));
            }
        }
    }

    @Override
    public void setServerCallbackEnable(boolean isEnable, String userID) {

        if (null == mainContext) {
            return;
        }
        mainContext.getRewardedContext().setCallbackSupport(isEnable, userID);
    }

    @Override
    public void setTestHost(boolean isTest) {

        // Point the config and action log endpoints at the test server
        if (isTest) {
            AdSettings.configUrl = "POST:http://ssp.sdk-test.example/ssp/ws/sdk/ad/config/info";
            AdSettings.ACTION_LOG_URL = "POST:http://ssp.sdk-test.example/ssp/ws/sdk/mediation/action/log/v1_3";
        }
    }

    /**
     * Uses the same one-task executor pattern as initInBackground, giving FirstRunTimeTask this
     * SDK instance.
     */
    private void startBackgroundWork() {
        FirstRunTimeTask runnable = new FirstRunTimeTask(this);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(runnable);
        executor.shutdown();
    }

    public void checkPlacementAdType(String placementID)
    {
        AdPlacementManager.getInstance().getPlacement(placementID).getAdType().intValue();
    }

    private void clearAppConfigStorage() {
        AppConfigStorage.getInstance(mainContext).clear();
    }


    @Override
    public void clearFixedData(String placementId) {
        AdCacheWaitManager.getInstance().clearFixedData(placementId);
    }


    @Override
    public void checkAndUpdateAd() {

        AdCacheWaitManager.getInstance().clear();
    }

    @Override
    public void waitAdCacheForSuccess(String placementId, OnWaitListener listener) {
        AdCacheWaitManager.getInstance().setWaitListener(placementId, listener);
        AdPoolManager.getInstance().setWaitListener(placementId, listener);
        MediationManagerHelper.getInstance().setWaitListener(placementId, listener);
    }

    @Override
    public void removeWaitAdCacheListener(String placementId) {
        AdCacheWaitManager.getInstance().removeWaitListener(placementId);
        AdPoolManager.getInstance().removeWaitListener(placementId);
        MediationManagerHelper.getInstance().removeWaitListener(placementId);
    }

    @Override
    public boolean hasAvailableAdSource(String placementId) {
        return AdCacheManager.getInstance().isAdReady(placementId);

    }

    @Override
    public boolean isFullScreenVideoAvailable(String placementId) {
        return AdUnitManager.getInstance().isVideoAvailable(placementId);
    }

    @Override
    public boolean isSDKAvailable() {

        if (null == mainContext) {
            return false;
        }
        return initState == 0;
    }

    @Override
    public void recordImpression(NoxAd ad) {
        if (ad == null) {
            return;
        }
        String placementId = ad.getPlacementId();
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        PlacementEntity placement = AdPlacementManager.getInstance().getPlacement(placementId);
        // An impression of a placement that is not configured, or has no ad type, is skipped.
        if (placement == null || placement.getAdType() == null) {
            return;
        }
        int adType = placement.getAdType();
        // native ads are only counted once per ad id
        if (adType == 2) {
            String adId = ad.getAdId();
            if (TextUtils.isEmpty(adId)) {
                return;
            }
            if (AdPlacementManager.getInstance().getNativeShowedState(adId)) {
                return;
            } else {
                AdPlacementManager.getInstance().changeNativeSourceShowedState(adId, true);
            }
        }
        ActionLogReporter.getInstance().reportAction(2001, ad);
        SaLogReporter.getInstance().reportAdImpression(placementId);
    }

    @Override
    public void clickAd(NoxAd ad) {
        clickAdWithListener(ad, null);
    }

    @Override
    public void clickAdWithListener(NoxAd ad, OnAdClickOpenListener listener) {

        if (ad != null && !TextUtils.isEmpty(ad.getPlacementId())) {
            ActionLogReporter.getInstance().reportAction(2002, ad);
            SaLogReporter.getInstance().reportAdClick(ad.getPlacementId());
        }

    }

    @Override
    public void destroyPlacement(String placementId) {

        checkPlacementAdType(placementId);
    }

}

/*
 * Base class for mediation adapters. It holds the state that all adapters share: the Android
 * context, the placement id, listener maps, per-ad-unit flags and a lifecycle state. It also
 * declares the load, show, availability and destroy operations for video, interstitial, rewarded,
 * banner and native ads, which subclasses implement. Calling init or initForResult sets the
 * placement id and takes the Android context from the given BaseContext, and init also keeps the
 * availability listener. The reset methods clear per-ad-unit flags by writing false under the unit
 * id.
 */
package com.talvirio.sdk.ads.mediation;

import android.content.Context;

import androidx.annotation.Keep;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.NoxMediaListener;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.listener.OnNativeTemplateStateListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoRequestListener;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.common.HashUtils;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class, so it
 * can still be found by name.
 */
@Keep
public abstract class AbstractAdapter {

    /**
     * Set only by the constructor and read only by getAdapterName.
     */
    private String adapterName;
    /**
     * context
     */
    protected Context context;
    /**
     * Overwritten on every init or initForResult call, so it holds the id from the latest call.
     */
    protected String noxPlacementId;
    /**
     * Assigned only by init; initForResult leaves it as it was.
     */
    protected OnVideoPlacementAvailableListener availableListener;
    /**
     * Keyed by placement id, with one listener per id; registering again under the same id
     * replaces the earlier listener.
     */
    protected Map<String, OnNativeTemplateStateListener> templateListeners
            = new HashMap<String, OnNativeTemplateStateListener>();
    /**
     * A String key maps to one listener, and a put with an existing key replaces it.
     */
    protected Map<String, OnAdapterVideoShowListener> videoShowListeners
            = new HashMap<String, OnAdapterVideoShowListener>();
    protected Map<String, OnInterstitialShowListener> interstitialShowListeners
            = new HashMap<String, OnInterstitialShowListener>();
    /**
     * Starts at NOT_INITED and changes only through setState; nothing in this class checks it
     * before a load or show.
     */
    private MediationState state = MediationState.NOT_INITED;

    /**
     * Per-ad-unit availability flag, keyed by ad unit id; resetPlacementState writes false into
     * it.
     */
    protected Map<String, Boolean> availableMap = new HashMap<String, Boolean>();
    /**
     * Per-ad-unit processing flag, keyed by ad unit id; resetProcessingResult writes false into
     * it.
     */
    protected Map<String, Boolean> hasLoad = new HashMap<String, Boolean>();

    public AbstractAdapter(String name) {
        this.adapterName = name;
    }

    public MediationState getState() {
        return state;
    }

    public void setState(MediationState state) {
        this.state = state;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAdapterName() {
        return this.adapterName;
    }

    /**
     * Calls getContext on the passed BaseContext, so a null BaseContext throws a
     * NullPointerException before the listener is stored. The placementEntity argument is not
     * kept.
     */
    public void init(String pid, BaseContext context,
                     AdUnitEntity placementEntity,
                     OnVideoPlacementAvailableListener listener) {
        this.noxPlacementId = pid;
        this.context = context.getContext();
        this.availableListener = listener;
    }

    /**
     * Stores the placement id and the context in the same way as init, but does not touch
     * availableListener.
     */
    public void initForResult(String pid, BaseContext context,
                              AdUnitEntity placementEntity,
                              OnAdapterInitListener listener) {
        this.noxPlacementId = pid;
        this.context = context.getContext();
    }


    /**
     * Appends the current time in milliseconds to the pid and hashes the result. For example, pid
     * "p1" at time 1234 hashes "p11234". Two calls with the same pid in the same millisecond give
     * the same id, and a null pid is concatenated as "null".
     */
    protected String generateAdId(String pid) {
        String id = pid + System.currentTimeMillis();
        return HashUtils.hash(id);
    }

    public abstract void loadFullScreenVideo(AdSize size,
                                             PlacementEntity placementEntity,
                                             OnVideoLoadListener listener);

    public abstract void loadVideo(AdSize size, PlacementEntity placementEntity,
                                   OnVideoRequestListener listener);

    public abstract boolean isVideoAvailable(String pid);

    public abstract boolean isInterstitialAvailable(String pid);

    public abstract boolean isRewardedVideoAvailable(String pid);

    public abstract boolean isNativeAdValid(NativeAd nativeAd);

    public abstract void showFullScreenVideo(String pid, OnAdapterVideoShowListener listener);

    public abstract void showInterstitialAd(InterstitialAd interstitialAd, OnInterstitialShowListener listener);

    public abstract void loadInterstitialAd(AdUnitEntity unitEntity, AdSize size,
                                            PlacementEntity placementEntity,
                                            OnInterstitialLoadListener listener);

    public abstract void loadRewardedVideo(AdUnitEntity unitEntity, AdSize size,
                                           PlacementEntity placementEntity,
                                           OnRewardedVideoLoadListener listener);

    public abstract void showRewardedVideo(RewardedVideoAd videoAd, OnAdapterVideoShowListener listener);

    /**
     * HashMap put creates the entry if it is missing, so after this call the unit always reads as
     * false.
     */
    public void resetPlacementState(String adUnitId) {
        availableMap.put(adUnitId, false);
    }

    /**
     * Logs the unit id and then writes false, creating the entry if it is absent.
     */
    public void resetProcessingResult(String adUnitId) {
        LogUtils.logErrorChunked("AbstractAdapter",
                "resetProcessingResult---placementId:" + adUnitId);
        hasLoad.put(adUnitId, false);

    }

    public abstract void loadBannerAd(AdUnitEntity unitEntity, AdSize size, PlacementEntity placementEntity,
                                      NoxBannerView bannerView, OnBannerAdListener listener);

    public abstract boolean isBannerAvailable();

    public abstract void destroyNativeAd(NativeAd nativeAd);

    public abstract void destroyBannerAd(BannerAd bannerAd);

    public abstract void showBannerAd(NoxBannerView bannerView, BannerAd bannerAd, OnBannerShowListener listener);

    public abstract void loadNativeAd(AdUnitEntity unitEntity, AdSize size, PlacementEntity placementEntity,
                                      int layoutType, OnNativeLoadListener listener);

    public abstract String getNativeAdTitle(NativeAd nativeAd);

    public abstract void fillNoxMediaView(NoxMediaView mediaView, NativeAd nativeAd, NoxMediaListener listener);

    public abstract void showNativeAd(NoxNativeView nativeView, NativeAd nativeAd, OnNativeShowListener listener);

    /**
     * A null listener is stored as the value, so it replaces any listener already held for that
     * pid.
     */
    public void registerNativeStateListener(String pid, OnNativeTemplateStateListener listener) {
        templateListeners.put(pid, listener);
    }

    /**
     * Returns the context from whichever of setContext, init or initForResult ran last, or null if
     * none has run.
     */
    public Context getContext() {
        return this.context;
    }
}

/*
 * Starts cached ad fetches per placement for banner, native, interstitial and rewarded video. Each
 * start method first checks that the SDK main context is initialized and the placement id is
 * non-empty, and reports -1 to the listener if not. It then skips a placement already marked as
 * started, marks it, stores a temp config entry and asks ConfigCache for the config, passing a
 * type-specific callback that loads the ad on success. The setters return this for chaining, and
 * the banner and native callbacks read the ad sizes back from this fetcher.
 */
package com.talvirio.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.talvirio.sdk.cache.AdCacheManager;
import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.crazycache.entity.ConfigRequestTempEntity;
import com.talvirio.sdk.log2.DebugLog;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.other.FirebaseLog;
import com.talvirio.sdk.setting.SdkSettings;

import java.util.ArrayList;
import java.util.List;

public class TelnonoAdFetcher {
    /**
     * Overwritten by every build call, and each build returns a new fetcher whose fields all start
     * at their defaults.
     */
    private static TelnonoAdFetcher instance;
    private String bannerPlacementId;
    private List<String> nativePlacementIds;
    private String videoPlacementId;
    /**
     * -1 means no type is set. startBannerFetch hands the current value to one request and then
     * resets it to -1.
     */
    private int nativeType = -1;
    private AdSize videoAdSize;
    /**
     * Package-private so BannerFetchCallback can read it when the config arrives; it stays null
     * unless a bannerSize overload was called.
     */
    AdSize bannerAdSize;
    /**
     * Read by NativeFetchCallback when the config arrives; it stays null unless nativeSize was
     * called.
     */
    AdSize nativeAdSize;

    private boolean isInitialized() {
        // A missing main context, or one that is not yet initialized, counts as not initialized,
        // and each such check logs an init-status event.
        MainContext mainContext = (MainContext) ContextProxy.getNoxContext("aiad_main_context");
        if (mainContext == null || !mainContext.isInit()) {
            FirebaseLog.getInstance().trackSDKInitEvent("init_status_no_init");
            return false;
        }
        return true;
    }

    public static TelnonoAdFetcher build() {
        instance = new TelnonoAdFetcher();
        return instance;
    }
    public TelnonoAdFetcher bannerPlacement(String bannerPlacementId) {
        this.bannerPlacementId = bannerPlacementId;
        return this;
    }

    /**
     * Both bannerSize overloads replace bannerAdSize with a new AdSize, so the later call wins
     * completely and a fixed type drops any earlier width and height.
     */
    public TelnonoAdFetcher bannerSize(int type) {
        this.bannerAdSize = new AdSize();
        bannerAdSize.setFixedSize(type);
        return this;
    }

    public TelnonoAdFetcher bannerSize(int width, int height) {
        this.bannerAdSize = new AdSize();
        bannerAdSize.setWidth(width);
        bannerAdSize.setHeight(height);
        return this;
    }

    public TelnonoAdFetcher nativePlacement(String... nativePlacementId) {
        // Replaces any earlier list instead of appending to it, so calling with no arguments
        // leaves an empty list.
        this.nativePlacementIds = new ArrayList<>();
        for (int i = 0; i < nativePlacementId.length; i++) {
            nativePlacementIds.add(nativePlacementId[i]);
        }
        return this;
    }

    public TelnonoAdFetcher nativeSize(int width, int height) {
        this.nativeAdSize = new AdSize();
        nativeAdSize.setWidth(width);
        nativeAdSize.setHeight(height);
        return this;
    }

    public TelnonoAdFetcher nativeType(int nativeType) {
        this.nativeType = nativeType;
        return this;
    }

    public TelnonoAdFetcher videoPlacement(String videoPlacementId) {
        this.videoPlacementId = videoPlacementId;
        return this;
    }

    public TelnonoAdFetcher videoSize(int width, int height) {
        this.videoAdSize = new AdSize();
        videoAdSize.setWidth(width);
        videoAdSize.setHeight(height);
        return this;
    }


    public TelnonoAdFetcher startBannerFetch(String placementId, final OnAdCacheStartListener listener) {
        try {
            if (!isInitialized()) {
                if (listener != null) {
                    listener.startFailed(-1, "not init");
                }
                return this;
            }

            // TextUtils.isEmpty rejects both null and zero-length ids with the same message.
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null)
                    listener.startFailed(-1, "Params error!PlacementId can not be null!");
                return this;
            }

            // A second start for an id that is already marked only logs a warning, and the
            // listener gets no callback at all.
            if (AdCacheManager.getInstance().isFetchStarted(placementId)) {
                Log.w(SdkSettings.sdkName, "Unrecommended Usage! \n Cache Mode should fetch ads only once for the same placementId,call the fetch method for the same placementId repeatedly is invalid!");
                return this;
            }

            // Marked before the config request goes out, so a repeat call made while that request
            // is pending is turned away by the check above.
            AdCacheManager.getInstance().markFetchStarted(placementId);
            // The field is copied and then reset. With nativeType(3) set, this fetch sends 3 and
            // the next banner fetch sends -1 unless nativeType is called again.
            final int type = nativeType;
            nativeType = -1;
            ConfigRequestTempEntity configRequestTempEntity = new ConfigRequestTempEntity();
            configRequestTempEntity.setPlacementId(placementId);
            // The size stored in the temp entry is the current one, while the callback later reads
            // bannerAdSize again, so the two differ if bannerSize is called in between.
            configRequestTempEntity.setAdSize(this.bannerAdSize);
            configRequestTempEntity.setNativeType(type);
            ConfigCache.getInstance().putTempConfig(placementId, configRequestTempEntity);
            ConfigCache.getInstance().requestConfig(placementId, new BannerFetchCallback(TelnonoAdFetcher.this, placementId, type, listener));
        } catch (Exception e) {
        }

        // Any exception above is dropped, possibly after the placement was already marked started,
        // and the fetcher is returned either way.
        return this;
    }


    /**
     * Uses the nativeType argument and leaves the field untouched, unlike startBannerFetch.
     */
    public TelnonoAdFetcher startNativeAdFetch(String placementId, int nativeType, final OnAdCacheStartListener listener) {
        try {
            DebugLog.log("call method startNativeAdFetch");
            if (!isInitialized()) {
                if (listener != null) {
                    listener.startFailed(-1, "not init");
                }
                return this;
            }

            if (TextUtils.isEmpty(placementId)) {
                if (listener != null)
                    listener.startFailed(-1, "Params error!PlacementId can not be null!");
                return this;
            }

            if (AdCacheManager.getInstance().isFetchStarted(placementId)) {
                Log.w(SdkSettings.sdkName, "Unrecommended Usage! \n Cache Mode should fetch ads only once for the same placementId,call the fetch method for the same placementId repeatedly is invalid!");
                return this;
            }
            AdCacheManager.getInstance().markFetchStarted(placementId);

            ConfigRequestTempEntity configRequestTempEntity = new ConfigRequestTempEntity();
            configRequestTempEntity.setPlacementId(placementId);
            configRequestTempEntity.setNativeType(nativeType);
            // nativeAdSize is stored as it is and may be null if nativeSize was never called.
            configRequestTempEntity.setAdSize(this.nativeAdSize);
            ConfigCache.getInstance().putTempConfig(placementId, configRequestTempEntity);
            ConfigCache.getInstance().requestConfig(placementId, new NativeFetchCallback(TelnonoAdFetcher.this, nativeType, placementId, listener));
        } catch (Exception e) {
        }

        return this;
    }

    public TelnonoAdFetcher startInterstitialAdFetch(String placementId, final OnAdCacheStartListener listener) {
        try {
            if (!isInitialized()) {
                if (listener != null) {
                    listener.startFailed(-1, "not init");
                }
                return this;
            }
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null)
                    listener.startFailed(-1, "Params error!PlacementId can not be null!");
                return this;
            }
            if (AdCacheManager.getInstance().isFetchStarted(placementId)) {
                Log.w(SdkSettings.sdkName, "Unrecommended Usage! \n Cache Mode should fetch ads only once for the same placementId,call the fetch method for the same placementId repeatedly is invalid!");
                return this;
            }
            AdCacheManager.getInstance().markFetchStarted(placementId);
            // Interstitial and rewarded entries carry only the placement id, with no size or
            // native type.
            ConfigRequestTempEntity configRequestTempEntity = new ConfigRequestTempEntity();
            configRequestTempEntity.setPlacementId(placementId);
            ConfigCache.getInstance().putTempConfig(placementId, configRequestTempEntity);
            ConfigCache.getInstance().requestConfig(placementId, new InterstitialFetchCallback(TelnonoAdFetcher.this, placementId, listener));
        } catch (Exception e) {
        }

        return this;
    }

    public TelnonoAdFetcher startRewardedVideoAdFetch(String placementId, final OnAdCacheStartListener listener) {
        try {
            if (!isInitialized()) {
                if (listener != null) {
                    listener.startFailed(-1, "not init");
                }
                return this;
            }
            //非空
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null)
                    listener.startFailed(-1, "Params error!PlacementId can not be null!");
                return this;
            }

            if (AdCacheManager.getInstance().isFetchStarted(placementId)) {
                Log.w(SdkSettings.sdkName, "Unrecommended Usage! \n Cache Mode should fetch ads only once for the same placementId,call the fetch method for the same placementId repeatedly is invalid!");
                return this;
            }


            AdCacheManager.getInstance().markFetchStarted(placementId);

            ConfigRequestTempEntity configRequestTempEntity = new ConfigRequestTempEntity();
            configRequestTempEntity.setPlacementId(placementId);
            ConfigCache.getInstance().putTempConfig(placementId, configRequestTempEntity);
            // The gating is the same as in the other start methods; only the callback class
            // differs from startInterstitialAdFetch.
            ConfigCache.getInstance().requestConfig(placementId, new RewardedVideoFetchCallback(TelnonoAdFetcher.this, placementId, listener));

        } catch (Exception e) {
        }

        return this;
    }


}

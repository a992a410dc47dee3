/*
 * Routes load requests for native, banner, interstitial and rewarded video ads to the default
 * MainContext once the placement has been checked. Each load method looks up the placement id in
 * AdPlacementManager. It rejects the id when the lookup returns null or when the entity's ad type
 * does not match the method: 2 for native, 4 for banner, 5 for interstitial and 3 for rewarded
 * video. Otherwise it passes the PlacementEntity and listener to the matching MainContext method.
 * Every rejection goes once to listener.startFailed with code -1, and a null listener simply hears
 * nothing.
 */
package com.talvirio.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告请求分发
 */
public class AdFetcherDispatcher {

    /**
     * Shared instance, created by getInstance on its first call; the constructor is public, so
     * separate instances can also be built.
     */
    private static AdFetcherDispatcher instance;

    private Handler mainHandler;
    private Map<String, Integer> placementCounts;

    /**
     * Builds a handler on the main thread's looper and an empty placement-count map.
     */
    public AdFetcherDispatcher() {
        mainHandler = new Handler(Looper.getMainLooper());
        placementCounts = new HashMap<>();

    }

    /**
     * Returns the shared instance, creating it on the first call and handing back the same object
     * afterwards.
     */
    public static AdFetcherDispatcher getInstance() {
        if (instance == null) {
            instance = new AdFetcherDispatcher();
        }

        return instance;
    }

    /**
     * Checks run in order: a null or empty id gives "no placement", a null entity gives "placement
     * not available", and a type other than 2 gives the wrong-type message. Only after all three
     * pass are adSize and nativeType forwarded unchanged.
     */
    public void loadNativeAd(int nativeType, AdSize adSize, String placement, OnAdCacheStartListener listener) {

        if (TextUtils.isEmpty(placement)) {
            if (listener != null) {
                listener.startFailed(-1, "no placement");
            }
            return;
        }

        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placement);
        // Logs the looked-up entity, which may be null, with the requested id on every call,
        // before the null check.
        LogUtils.logErrorChunked("AdFetcherDispatcher", "invalid----" + placementEntity + "----placement:" + placement);
        if (placementEntity == null) {
            if (listener != null) {
                listener.startFailed(-1, "placement not available");
            }
            return;
        }

        if (placementEntity.getAdType() != 2) {
            if (listener != null) {
                listener.startFailed(-1, "ad type is wrong,check your placement id!");
            }
            return;
        }
        // A missing default context is reported as "sdk inner error", as on the other paths.
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        if (context != null) {
            context.loadNativeAd(adSize, placementEntity, nativeType, listener);
        } else if (listener != null) {
            listener.startFailed(-1, "sdk inner error");
        }

    }

    /**
     * Banner load skips the empty-string check, so an empty or unknown id ends as "placement not
     * available" when the lookup returns null. Unlike loadNativeAd, nativeType follows the
     * placement id here and is forwarded to MainContext.loadBannerAd in third position.
     */
    public void loadBannerAd(AdSize adSize, String placement, int nativeType, OnAdCacheStartListener listener) {
        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placement);
        if (placementEntity == null) {
            if (listener != null) {
                listener.startFailed(-1, "placement not available");
            }
            return;
        }

        if (placementEntity.getAdType() != 4) {
            if (listener != null) {
                listener.startFailed(-1, "ad type is wrong,check your placement id!");
            }
            return;
        }
        // A missing default context is reported as "sdk inner error".
        final MainContext context = (MainContext) ContextProxy.getDefaultContext();
        if (context != null) {
            context.loadBannerAd(adSize, placementEntity, nativeType, listener);
        } else if (listener != null) {
            listener.startFailed(-1, "sdk inner error");
        }
    }

    /**
     * Interstitial load runs the same three checks as native, expecting type 5.
     * MainContext.loadInterstitialAd receives only the entity and listener, with no size.
     */
    public void loadInterstitialAd(String placement, OnAdCacheStartListener listener) {
        if (TextUtils.isEmpty(placement)) {
            if (listener != null) {
                listener.startFailed(-1, "no placement");
            }
            return;
        }

        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placement);
        LogUtils.logErrorChunked("TelnonoAdFetcherDispatcher", "invalid----" + placementEntity + "----placement:" + placement);
        if (placementEntity == null) {
            if (listener != null) {
                listener.startFailed(-1, "placement not available");
            }
            return;
        }

        if (placementEntity.getAdType() != 5) {
            if (listener != null) {
                listener.startFailed(-1, "ad type is wrong,check your placement id!");
            }
            return;
        }

        // The default context is cast to MainContext, so a context of any other class would throw
        // ClassCastException here.
        final MainContext context = (MainContext) ContextProxy.getDefaultContext();
        if (context != null) {
            context.loadInterstitialAd(placementEntity, listener);
        } else {
            if (listener != null) {
                listener.startFailed(-1, "sdk inner error");
            }
        }
    }

    /**
     * Rewarded video load runs the same order of checks, expecting type 3. For example, an id
     * whose entity has type 5 gets "ad type is wrong,check your placement id!" and no load starts.
     */
    public void loadRewardedVideoAd(String placement, OnAdCacheStartListener listener) {
        if (TextUtils.isEmpty(placement)) {
            if (listener != null) {
                listener.startFailed(-1, "no placement");
            }

            return;
        }

        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placement);
        LogUtils.logErrorChunked("TelnonoAdFetcher", "invalid----" + placementEntity + "----placement:" + placement);
        if (placementEntity == null) {
            if (listener != null) {
                listener.startFailed(-1, "placement not available");
            }

            return;
        }

        if (placementEntity.getAdType() != 3) {
            if (listener != null) {
                listener.startFailed(-1, "ad type is wrong,check your placement id!");
            }

            return;
        }

        final MainContext context = (MainContext) ContextProxy.getDefaultContext();
        if (context != null) {
            context.loadRewardedVideoAd(placementEntity, listener);
        } else {
            if (listener != null) {
                listener.startFailed(-1, "sdk inner error");
            }
        }
    }
}

/*
 * Caches and shows ads by placement id. Each cache method does the same steps in order: it rejects
 * an empty id, looks up the placement, and requires the ad type that fits the call (native 2,
 * banner 4, interstitial 5, rewarded 3). It then hands the request to AdRequestPolicyManager and
 * reports start success or failure to the optional listener. The two show methods run the same
 * checks, then take an ad from AdPoolManager and pass it to AdShowManager with the caller's
 * listener. isAdReady asks the pool about the placement and may also issue a fresh request for it.
 */
package com.talvirio.sdk.mediation;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.common.DensityUtils;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.crazycache.entity.AdRequestTempEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;

public class AdManager {
    /**
     * Set by getInstance on its first call; every later call returns this same object.
     */
    public static AdManager instance;

    public static AdManager getInstance() {
        if (null == instance) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Backs isAdReady. It reads availability from the pool first and only then re-issues the
     * request stored for this placement in AdRequestPolicyManager, so the returned flag describes
     * the pool before any refill. When no entity is stored, nothing is requested. The size,
     * placement id and native type all come from the stored entity, not from this method's
     * arguments.
     */
    private boolean checkAndRequestRefill(String placementId) {
        boolean available = AdPoolManager.getInstance().trackAvailability(placementId);
        AdRequestTempEntity entity = AdRequestPolicyManager.getInstance().getRequestEntity(placementId);
        if (entity != null) {
            AdRequestPolicyManager.getInstance().requestAd(entity.getAdSize(), entity.getPlacementId(), entity.getNativeType());
        }
        return available;
    }

    /**
     * Native placements must have ad type 2. The placement is looked up in ConfigCache here, while
     * cacheBanner uses AdPlacementManager. The native type is passed to the request unchanged.
     */
    public void cacheNative(int nativeType, AdSize adSize, String placementId,
                                        OnAdCacheStartListener cacheStartListener) {
        // An empty or null id fails at once with code -1, as every failure in this class does. The
        // listener is optional in every method, so each report is null-guarded.
        if (TextUtils.isEmpty(placementId)) {
            if (cacheStartListener != null) {
                cacheStartListener.startFailed(-1, "no placement");
            }
            return;
        }
        PlacementEntity placementEntity = ConfigCache.getInstance().getPlacement(placementId);
        LogUtils.logErrorChunked("AdManager", "invalid----" + placementEntity + "----placement:" + placementId);
        if (placementEntity == null) {
            if (cacheStartListener != null) {
                cacheStartListener.startFailed(-1, "placement not available");
            }
            return;
        }
        // Only type 2 passes. A banner placement (type 4) or any other type is rejected before any
        // request is made.
        if (placementEntity.getAdType() != 2) {
            if (cacheStartListener != null) {
                cacheStartListener.startFailed(-1, "ad type is wrong,check your placement id!");
            }
            return;
        }
        AdRequestPolicyManager.getInstance().requestAd(adSize, placementId, nativeType);
        // startSuccess only means the request was handed to AdRequestPolicyManager. Whether an ad
        // actually loads is not reported through this listener.
        if (cacheStartListener != null) {
            cacheStartListener.startSuccess();
        }
    }

    /**
     * Banner placements must have ad type 4. A fixed size of 1 to 4 fills in the dimensions, and
     * any other value fails with "you must forget set AdSize". A native type of -1 is replaced by 5.
     */
    public void cacheBanner(AdSize adSize, String placementId, int nativeType,
                            OnAdCacheStartListener cacheStartListener) {
        if (TextUtils.isEmpty(placementId)) {
            if (cacheStartListener != null) {
                cacheStartListener.startFailed(-1, "no placement");
            }
            return;
        }

        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);
        LogUtils.logErrorChunked("AdManager", "invalid----" + placementEntity + "----placement:" + placementId);
        if (placementEntity == null) {
            if (cacheStartListener != null) {
                cacheStartListener.startFailed(-1, "placement not available");
            }
            return;
        }
        if (placementEntity.getAdType() != 4) {
            if (cacheStartListener != null) {
                cacheStartListener.startFailed(-1, "ad type is wrong,check your placement id!");
            }
            return;
        }

        // A null size is replaced by a fresh AdSize so the switch can read its fixed size. It
        // passes only if that fixed size is 1 to 4.
        if (adSize == null) {
            adSize = new AdSize();
        }

        // The dimensions are written into the same AdSize object the caller passed, so this call
        // changes the caller's object and overwrites any width and height it held.
        switch (adSize.getFixedSize()) {
            case 1:
                adSize.setWidth(320);
                adSize.setHeight(50);
                break;
            case 2:
                adSize.setWidth(320);
                adSize.setHeight(100);
                break;
            case 3:
                adSize.setWidth(300);
                adSize.setHeight(250);
                break;
            case 4:
                // smart banner: size derived from the device screen
                MainContext context = (MainContext) ContextProxy.getDefaultContext();
                if (context != null) {
                    Context ctx = context.getContext();
                    DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
                    // Screen pixels are converted to dp and truncated by the int cast. The full
                    // screen width becomes the banner width, while the screen height only picks
                    // one of three bands below.
                    int widthDp = (int) DensityUtils.pxToDp(ctx, dm.widthPixels);
                    int heightDp = (int) DensityUtils.pxToDp(ctx, dm.heightPixels);
                    LogUtils.logErrorChunked("AdManager", "smart banner resize before---widthDp:" + widthDp + "---heightDp:" + heightDp);
                    // Example: a screen reported as 411 x 640 dp falls in the 401 to 720 band and
                    // gets a 411 x 50 banner. A screen 380 dp tall gets 32, and one 800 dp tall
                    // gets 90.
                    if (heightDp <= 400) {
                        heightDp = 32;
                    } else if (heightDp <= 720) {
                        heightDp = 50;
                    } else {
                        heightDp = 90;
                    }

                    adSize.setWidth(widthDp);
                    adSize.setHeight(heightDp);
                    LogUtils.logErrorChunked("AdManager", "smart banner resize after---widthDp:" + widthDp + "---heightDp:" + heightDp);
                }
                break;
            default:
                // Any other fixed size clears adSize, so the shared null check below reports the
                // size failure even when the caller set width and height by hand.
                adSize = null;
                break;
        }

        if (adSize == null) {
            if (cacheStartListener != null) {
                cacheStartListener.startFailed(-1, "you must forget set AdSize");
            }
            return;
        }
        // -1 means the caller did not choose a native type. It defaults to 5.
        if (nativeType == -1) {
            nativeType = 5;
        }
        AdRequestPolicyManager.getInstance().requestAd(adSize, placementId, nativeType);
        if (cacheStartListener != null) {
            cacheStartListener.startSuccess();
        }
    }

    public void cacheInterstitial(String placementId, OnAdCacheStartListener cacheStartListener) {
        if (TextUtils.isEmpty(placementId)) {
            if (cacheStartListener != null) {
                cacheStartListener.startFailed(-1, "no placement");
            }
            return;
        }

        // The banner, interstitial and rewarded cache calls look placements up in
        // AdPlacementManager, while the show methods read ConfigCache. A cache-then-show cycle
        // therefore needs the placement to be found in both.
        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);
        LogUtils.logErrorChunked("AdManager", "invalid----" + placementEntity + "----placement:" + placementId);
        if (placementEntity == null) {
            if (cacheStartListener != null) {
                cacheStartListener.startFailed(-1, "placement not available");
            }
            return;
        }
        if (placementEntity.getAdType() != 5) {
            if (cacheStartListener != null) {
                cacheStartListener.startFailed(-1, "ad type is wrong,check your placement id!");
            }
            return;
        }
        // Interstitial and rewarded requests pass no size and the fixed native type -1.
        AdRequestPolicyManager.getInstance().requestAd(null, placementId, -1);
        if (cacheStartListener != null) {
            cacheStartListener.startSuccess();
        }
    }

    /**
     * Validation errors go to onInterstitialError with code -1 and the same messages as the cache
     * methods. The pool is touched only after every check passes.
     */
    public void showInterstitial(String placementId, OnInterstitialShowListener showListener) {
        if (TextUtils.isEmpty(placementId)) {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "no placement");
            }
            return;
        }

        PlacementEntity placementEntity = ConfigCache.getInstance().getPlacement(placementId);
        LogUtils.logErrorChunked("AdManager", "invalid----" + placementEntity + "----placement:" + placementId);
        if (placementEntity == null) {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "placement not available");
            }
            return;
        }
        if (placementEntity.getAdType() != 5) {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "ad type is wrong,check your placement id!");
            }
            return;
        }
        // No readiness check is made first. The ad taken from the pool goes straight to
        // AdShowManager with the caller's listener, so what happens when nothing is cached is
        // decided in those two classes.
        InterstitialAd interstitialAd = AdPoolManager.getInstance().takeInterstitialAd(placementId);
        AdShowManager.getInstance().showInterstitial(interstitialAd, showListener);
    }

    /**
     * Mirrors showInterstitial for rewarded video. Type 3 is required, errors go to
     * onRewardedVideoError, and a passing call takes the ad from the pool and hands it to
     * AdShowManager.
     */
    public void showRewardedVideo(String placementId, OnRewardedVideoShowListener showListener) {
        if (TextUtils.isEmpty(placementId)) {
            if (showListener != null) {
                showListener.onRewardedVideoError(-1, "no placement");
            }
            return;
        }

        PlacementEntity placementEntity = ConfigCache.getInstance().getPlacement(placementId);
        LogUtils.logErrorChunked("AdManager", "invalid----" + placementEntity + "----placement:" + placementId);
        if (placementEntity == null) {
            if (showListener != null) {
                showListener.onRewardedVideoError(-1, "placement not available");
            }
            return;
        }
        if (placementEntity.getAdType() != 3) {
            if (showListener != null) {
                showListener.onRewardedVideoError(-1, "ad type is wrong,check your placement id!");
            }
            return;
        }
        RewardedVideoAd rewardVideoAd = AdPoolManager.getInstance().takeRewardedVideoAd(placementId);
        AdShowManager.getInstance().showRewardedVideo(rewardVideoAd, showListener);
    }

    /**
     * Not a pure query. Besides reporting pool availability, it can issue a request through
     * checkAndRequestRefill on every call.
     */
    public boolean isAdReady(String placementId) {
        return checkAndRequestRefill(placementId);
    }

    /**
     * Same validation steps as cacheInterstitial, but the placement must have type 3.
     */
    public void cacheRewardedVideo(String placementId, OnAdCacheStartListener cacheStartListener) {
        if (TextUtils.isEmpty(placementId)) {
            if (cacheStartListener != null) {
                cacheStartListener.startFailed(-1, "no placement");
            }
            return;
        }

        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);
        LogUtils.logErrorChunked("AdManager", "invalid----" + placementEntity + "----placement:" + placementId);
        if (placementEntity == null) {
            if (cacheStartListener != null) {
                cacheStartListener.startFailed(-1, "placement not available");
            }
            return;
        }
        if (placementEntity.getAdType() != 3) {
            if (cacheStartListener != null) {
                cacheStartListener.startFailed(-1, "ad type is wrong,check your placement id!");
            }
            return;
        }
        AdRequestPolicyManager.getInstance().requestAd(null, placementId, -1);
        if (cacheStartListener != null) {
            cacheStartListener.startSuccess();
        }
    }
}

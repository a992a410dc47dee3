/*
 * Displays one ad for a placement inside a RelativeLayout. show wraps the caller's
 * OnBannerShowListener so every impression, error and click is also logged to FirebaseLog, then
 * showAd destroys any previous ad, takes the next one from getCurrentNoxAd and hands it to the
 * AbstractAdapter found for its channel name. Native ads are drawn in a new NoxNativeView child
 * through an OnNativeShowListener stored by ad id; banner ads are drawn in this view, or in a
 * centered 300 by 250 dp child for medium-rectangle placements. currentAd is the shared state:
 * showAd sets it, click tracking and destroyAd read it. Failures inside showAd are reported as
 * error code -1 with a message rather than thrown.
 */
package com.talvirio.sdk.ads.banner.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.cache.AdCacheManager;
import com.talvirio.sdk.common.DensityUtils;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.mediation.AdPoolManager;
import com.talvirio.sdk.mediation.MediationManagerHelper;
import com.talvirio.sdk.other.FirebaseLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class NoxBannerView extends RelativeLayout {
    private String TAG = "NoxBannerView";

    /**
     * Stays -1 until setAdSize is called; this class only stores and returns it.
     */
    private int adSize = -1;

    /**
     * Holds the ad taken by the latest showAd, even one that then failed a check; destroyAd does
     * not reset it.
     */
    private NoxAd currentAd = null;

    // Native show listeners kept by ad id
    private Map<String, OnNativeShowListener> nativeShowListeners = new HashMap<>();

    public NoxBannerView(@NonNull Context context) {
        this(context, null);
    }

    public NoxBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoxBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdSize(int adSize) {
        this.adSize = adSize;
    }

    public int getBannerSize() {
        return adSize;
    }


    /**
     * The NoxAd carries only the placement id; showAd reads nothing else from it, since the ad
     * actually shown comes from getCurrentNoxAd.
     */
    public void show(String placementId, OnBannerShowListener bannerShowListener) {
        NoxAd noxAd = new NoxAd();
        noxAd.setPlacementId(placementId);
        show(noxAd, bannerShowListener);
    }

    public void show(final NoxAd noxAd, final OnBannerShowListener bannerShowListener) {
        try {

            // Each wrapped callback forwards to the caller's listener first and logs afterwards,
            // so a caller exception skips the log.
            showAd(noxAd, new OnBannerShowListener() {
                @Override
                public void onBannerImpression() {
                    if (bannerShowListener != null) {
                        bannerShowListener.onBannerImpression();
                    }
                    // A null noxAd is logged under an empty placement id; showAd reports that case
                    // as "no source" through this wrapper.
                    FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_ad_impression", noxAd==null ? "" :noxAd.getPlacementId());
                }

                @Override
                public void onBannerError(int errorCode, String errorMessage) {
                    if (bannerShowListener != null) {
                        bannerShowListener.onBannerError(errorCode, errorMessage);
                    }
                    FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_request_error", noxAd==null ? "" :noxAd.getPlacementId(),errorCode,errorMessage);

                }

                @Override
                public void onBannerClick() {
                    if (bannerShowListener != null) {
                        bannerShowListener.onBannerClick();
                    }
                    FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_ad_click", noxAd==null ? "" :noxAd.getPlacementId());

                    // Reads currentAd at click time, so the click is attributed to whatever ad is
                    // current; any exception is swallowed, and the return below leaves only this
                    // callback.
                    try{
                        if(currentAd!=null){
                            String placementId = null;
                            String sourceId = null;
                            String appId = null;
                            String networkSource = null;
                            if (currentAd instanceof NativeAd) {
                                NativeAd nativeAd = (NativeAd) currentAd;
                                placementId = nativeAd.getPlacementId();
                                sourceId = nativeAd.getSourceId();
                                appId = nativeAd.getAppId();
                                networkSource = nativeAd.getNetworkSourceName();

                            } else if (currentAd instanceof BannerAd) {
                                BannerAd bannerAd = (BannerAd) currentAd;
                                placementId = bannerAd.getPlacementId();
                                sourceId = bannerAd.getSourceId();
                                appId = bannerAd.getAppId();
                                networkSource = bannerAd.getNetworkSourceName();
                            } else {
                                return;
                            }
                            FirebaseLog.getInstance().trackSDKClickEvent(placementId, sourceId,appId,networkSource);
                        }

                    }catch (Exception e){

                    }


                }
            });
        } catch (Exception e) {
            if (bannerShowListener != null) {
                bannerShowListener.onBannerError(-1, "inner error");
            }

        }

    }

    /**
     * Returns without touching views or listeners if there is no current ad or its channel, ad id
     * or placement id is empty. Otherwise the channel's adapter releases the ad, and then the
     * child views, fetcher agent and listeners for that placement are removed.
     */
    public void destroyAd() {
        if (currentAd == null) {
            return;
        }

        final String channelName = currentAd.getNetworkSourceName();
        final String adId = currentAd.getAdId();
        final String placementId = currentAd.getPlacementId();
        if (TextUtils.isEmpty(channelName) || TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId)) {
            return;
        }

        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(channelName);
        if (adapter != null) {
            try {
                // A native ad is destroyed as a native ad and every other ad as a banner.
                if (currentAd instanceof NativeAd) {
                    adapter.destroyNativeAd((NativeAd) currentAd);
                } else {
                    // An ad that is neither native nor banner would throw ClassCastException here;
                    // the empty catch absorbs it and the cleanup below still runs.
                    adapter.destroyBannerAd((BannerAd) currentAd);
                }
            } catch (Exception e) {
            }

        }

        // This cleanup runs whether or not an adapter was found for the channel.
        removeAllViews();
        AdPlacementManager.getInstance().removeAdFetcherAgent(placementId);
        Telnono.getInstance().removeBannerShowListener(placementId);
        Telnono.getInstance().removeTemplateNativeListener(placementId);
        nativeShowListeners.clear();
    }


    private void showAd(final NoxAd noxAd, final OnBannerShowListener bannerShowListener) {
        try {
            // Logged before the null check, so a show start is recorded even for a null ad.
            FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_ad_show_start",noxAd==null ? "" :noxAd.getPlacementId());

            if (noxAd == null) {
                if (bannerShowListener != null) {
                    bannerShowListener.onBannerError(-1, "no source");
                }
                return;
            }

            // Must run before the ad is replaced and before registerBannerShowListener below: it
            // removes the listener registered for the previous ad's placement, and for the same
            // placement the registration below re-adds it.
            destroyAd();

            final String placementId = noxAd.getPlacementId();
            currentAd = getCurrentNoxAd(placementId);

            if (currentAd == null) {
                if (bannerShowListener != null) {
                    bannerShowListener.onBannerError(-1, "no cache source");
                }
                return;
            }

            final String adId = currentAd.getAdId();
            // An empty ad id or placement id is reported with the same message as a missing ad.
            if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId)) {
                if (bannerShowListener != null) {
                    bannerShowListener.onBannerError(-1, "no cache source");
                }
                return;

            }

            String channelName = currentAd.getNetworkSourceName();
            if (TextUtils.isEmpty(channelName)) {
                if (bannerShowListener != null) {
                    bannerShowListener.onBannerError(-1, "error source type");
                }
                return;

            }

            // May be null; each ad-type branch checks it and reports "adapter error".
            AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(channelName);
            if (currentAd instanceof NativeAd) {
                // The template view is added before the adapter check, so when no adapter exists
                // an empty NoxNativeView stays in the layout.
                NoxNativeView templateAdView = new NoxNativeView(getContext());
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                removeAllViews();
                addView(templateAdView, layoutParams);

                if (adapter != null) {
                    OnNativeShowListener nativeShowListener = new OnNativeShowListener() {
                        @Override
                        public void onTemplateImpression() {
                            if (bannerShowListener != null) {
                                bannerShowListener.onBannerImpression();
                            }
                        }

                        @Override
                        public void onTemplateError(int errorCode, String errorMessage) {
                            if (bannerShowListener != null) {
                                bannerShowListener.onBannerError(errorCode, errorMessage);
                            }
                        }

                        @Override
                        public void onTemplateClick() {
                            if (bannerShowListener != null) {
                                bannerShowListener.onBannerClick();
                            }
                        }
                    };
                    // Keeps a strong reference to the listener, keyed by ad id; a second show of
                    // the same ad id replaces the entry, and destroyAd clears the whole map.
                    nativeShowListeners.put(adId, nativeShowListener);

                    adapter.showNativeAd(templateAdView, (NativeAd) currentAd, nativeShowListeners.get(adId));
                    return;


                } else {
                    if (bannerShowListener != null) {
                        bannerShowListener.onBannerError(-1, "adapter error");
                    }
                }

            } else if (currentAd instanceof BannerAd) {
                // Registered under the ad's placement id before the adapter check, so it stays
                // registered even when "adapter error" is reported; destroyAd removes it.
                Telnono.getInstance().registerBannerShowListener(currentAd.getPlacementId(), bannerShowListener);

                if (adapter != null) {
                    BannerAd bannerAd;
                    NoxBannerView bannerView = this;
                    // Both dp values go through DensityUtils.dpToPx and are truncated to int; the
                    // child is added next to whatever views are already here.
                    if(AdCacheManager.getInstance().isMediumRectangle(placementId)) {
                        // Show the ad in a centered 300x250 child view
                        bannerView = new NoxBannerView(getContext());
                        int width = (int) DensityUtils.dpToPx(getContext(), 300.0);
                        int height = (int) DensityUtils.dpToPx(getContext(), 250.0);
                        LayoutParams layoutParams = new LayoutParams(width, height);
                        layoutParams.addRule(CENTER_HORIZONTAL);
                        addView(bannerView, layoutParams);
                        bannerAd = (BannerAd) currentAd;
                    }
                    else {
                        bannerAd= (BannerAd) currentAd;
                    }
                    // The listener given here is the wrapper built in show, so banner callbacks
                    // also reach FirebaseLog; bannerView is this view or the medium-rectangle
                    // child.
                    adapter.showBannerAd(bannerView, bannerAd, bannerShowListener);

                    return;
                } else {
                    if (bannerShowListener != null) {
                        bannerShowListener.onBannerError(-1, "adapter error");
                    }
                }
            } else {
                // Reached when the cached ad is neither a NativeAd nor a BannerAd.
                if (bannerShowListener != null) {
                    bannerShowListener.onBannerError(-1, "adapter error");
                }
            }

        } catch (Exception e) {

            if (bannerShowListener != null) {
                bannerShowListener.onBannerError(-1, "inner error");
            }
        }
    }

    /**
     * Telnono placements with policy "2.0.0" take an ad from AdPoolManager and log the show with
     * the pool count. Other Telnono placements read from AdCacheManager, and all other channels
     * poll the mediation helper. This can return null.
     */
    public NoxAd getCurrentNoxAd(String placementId) {
        NoxAd adObject = null;
        // The channel name must equal "Telnono" exactly, case included.
        if (ConfigCache.getInstance().getChannelName(placementId).equals("Telnono")) {
            String policyCode = ConfigCache.getInstance().resolvePolicyCode(placementId);
            if (!TextUtils.isEmpty(policyCode) && "2.0.0".equals(policyCode)) {

                adObject = AdPoolManager.getInstance().takeNoxAd(placementId);

                if (adObject != null) {

                    String sourceId = null;
                    String appId = null;
                    String networkSource = null;
                    if (adObject instanceof NativeAd) {
                        NativeAd nativeAd = (NativeAd) adObject;
                        sourceId = nativeAd.getSourceId();
                        appId = nativeAd.getAppId();
                        networkSource = nativeAd.getNetworkSourceName();

                    } else if (adObject instanceof BannerAd) {
                        BannerAd bannerAd = (BannerAd) adObject;
                        sourceId = bannerAd.getSourceId();
                        appId = bannerAd.getAppId();
                        networkSource = bannerAd.getNetworkSourceName();
                    } else {
                        // An ad of any other type is returned without the show event being logged.
                        return adObject;
                    }
                    // The count is read after the ad is taken, and is logged with the ad's source,
                    // app id and network name.
                    int totalCachedCount = AdPoolManager.getInstance().getTotalCachedCount(placementId);
                    FirebaseLog.getInstance().trackSDKShowEvent(placementId,sourceId,appId,networkSource,totalCachedCount);

                }

            } else {
                adObject = AdCacheManager.getInstance().getCachedAd(placementId, -1);
            }
        } else {
            // Every placement whose channel is not "Telnono" is served by the mediation helper.
            adObject = MediationManagerHelper.getInstance().pollBannerAd(placementId);
        }

        return adObject;

    }

    /**
     * Forwards native template callbacks to a banner listener held through a WeakReference, so
     * holding this object does not keep the listener alive; once the listener has been collected,
     * each event is dropped.
     */
    public static class BlendNativeShowListener implements OnNativeShowListener {

        private WeakReference<OnBannerShowListener> weakBannerShowListener = null;

        public BlendNativeShowListener(OnBannerShowListener bannerShowListener) {
            this.weakBannerShowListener = new WeakReference<>(bannerShowListener);
        }

        @Override
        public void onTemplateImpression() {
            if (weakBannerShowListener.get() != null) {
                weakBannerShowListener.get().onBannerImpression();
            }
        }

        @Override
        public void onTemplateClick() {
            if (weakBannerShowListener.get() != null) {
                weakBannerShowListener.get().onBannerClick();
            }
        }

        @Override
        public void onTemplateError(int errorCode, String errorMessage) {
            if (weakBannerShowListener.get() != null) {
                weakBannerShowListener.get().onBannerError(errorCode, errorMessage);
            }
        }
    }


}

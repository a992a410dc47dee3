/*
 * Receives banner callbacks for an AdFetcherAgent and decides whether to retry, report, cache or
 * show. The state lives on the fetcher: bannerLoadTimes is compared with the number of ad units,
 * and bannerRetryRounds counts rounds in which every ad unit failed. A loaded ad resets both to
 * zero. Click, impression and error events go to the fetcher's bannerListener when it is set, and
 * otherwise to the OnBannerShowListener that a MainContext holds for the placement id.
 */
package com.talvirio.sdk;

import android.text.TextUtils;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.common.DevWarnings;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.entity.AiadBanner;
import com.talvirio.sdk.export.listener.OnBannerShowListener;

import java.util.List;

class BannerAdListener implements OnBannerAdListener {
    final AdFetcherAgent fetcher;
    /**
     * Used only in the error log line.
     */
    final String adapter;
    /**
     * Only the size of this list is read, as the upper bound for bannerLoadTimes.
     */
    final List adUnits;

    BannerAdListener(AdFetcherAgent fetcher, String adapter, List adUnits) {
        this.fetcher = fetcher;
        this.adapter = adapter;
        this.adUnits = adUnits;
    }

    /**
     * With no bannerListener, the click falls back to the default context's show listener; a
     * missing context, placement or show listener drops it silently.
     */
    @Override
    public void onAdClick() {
        if (fetcher.bannerListener != null) {
            fetcher.bannerListener.onAdClick();
        } else {
            MainContext context = (MainContext) ContextProxy.getDefaultContext();
            if (context != null && fetcher.placement != null) {
                OnBannerShowListener listener = context.getBannerShowListener(fetcher.placement.getPlacementId());
                if (listener != null) {
                    listener.onBannerClick();
                }
            }
        }
    }

    @Override
    public void onAdError(int errorCode, String errorMsg) {
        // fetcher.placement must be non-null here, because its id is read for the log line before
        // any check.
        LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "onAdError----bannerLoadTimes:" + fetcher.bannerLoadTimes + "---adapter:" + adapter + "---placementId:" + fetcher.placement.getPlacementId());

        // While ad units remain, an error only starts the next load and the listener hears
        // nothing.
        if (fetcher.bannerLoadTimes < adUnits.size()) {
            // With three ad units and bannerLoadTimes at 2, the check passes and another load
            // starts; at 3 the else branch resets the counter and reports.
            fetcher.loadBannerAd();
        } else {
            LogUtils.logErrorChunked("TelnonoAdFetcherAgent", "onAdError---reset");
            // All ad units failed: reset the counter for a fresh round, count the round, then
            // report this last error.
            fetcher.bannerLoadTimes = 0;
            fetcher.bannerRetryRounds += 1;
            if (fetcher.bannerListener != null) {
                fetcher.bannerListener.onAdError(errorCode, errorMsg);
            } else {
                // This fallback goes through fetcher.mainContext rather than the default context,
                // so that field must be set.
                OnBannerShowListener listener = fetcher.mainContext.getBannerShowListener(fetcher.placement.getPlacementId());
                if (listener != null) {
                    listener.onBannerError(errorCode, errorMsg);
                }
            }
        }
    }

    @Override
    public void onAdImpression() {
        if (fetcher.bannerListener != null) {
            fetcher.bannerListener.onAdImpression();
        } else {
            MainContext context = (MainContext) ContextProxy.getDefaultContext();
            if (context != null && fetcher.placement != null) {
                OnBannerShowListener listener = context.getBannerShowListener(fetcher.placement.getPlacementId());
                if (listener != null) {
                    listener.onBannerImpression();
                }
            }
        }
    }

    @Override
    public void onAdLoaded(BannerAd bannerAd) {
        // A null banner is ignored: the counters are not reset and no callback runs.
        if (bannerAd != null) {
            // A loaded ad ends the retry cycle, so both counters return to zero and the next round
            // counts from zero.
            fetcher.bannerLoadTimes = 0;
            fetcher.bannerRetryRounds = 0;
            String adId = bannerAd.getAdId();
            String networkSourceName = bannerAd.getNetworkSourceName();

            if (TextUtils.isEmpty(adId)) {
                DevWarnings.warn("adId must not be null,check that if you generate or not!");
            }

            if (TextUtils.isEmpty(networkSourceName)) {
                DevWarnings.warn("networkSourceName must not be null,check that if you generate or not!");
            }

            // Caches the banner under its id even when that id is empty, because the warnings
            // above do not stop the flow.
            AdPlacementManager.getInstance().saveBannerAdByAdId(adId, bannerAd);

            // Only the id, placement id and ad type are copied into the exported AiadBanner.
            // requestBannerListener receives it with fetcher.successEvent() before
            // bannerListener.onAdLoaded runs.
            AiadBanner aiadBanner = new AiadBanner();
            aiadBanner.setAdId(bannerAd.getAdId());
            aiadBanner.setPlacementId(bannerAd.getPlacementId());
            aiadBanner.setAdType(bannerAd.getAdType());


            if (fetcher.requestBannerListener != null) {
                fetcher.requestBannerListener.onRequestFinish(fetcher.successEvent(), aiadBanner);
            }
            if (fetcher.bannerListener != null) {
                fetcher.bannerListener.onAdLoaded(aiadBanner);
            }

            // Show errors are caught so they reach bannerListener, or else the placement's show
            // listener, as -1 "show error" after load success was already reported.
            try {
                // The banner is shown only when the fetcher holds a view; otherwise it is only
                // cached.
                if (fetcher.bannerView != null) {
                    fetcher.showBannerAd(bannerAd);
                }
            } catch (Exception e) {
                if (fetcher.bannerListener != null) {
                    fetcher.bannerListener.onAdError(-1, "show error");
                } else {
                    OnBannerShowListener listener = fetcher.mainContext.getBannerShowListener(bannerAd.getPlacementId());
                    if (listener != null) {
                        listener.onBannerError(-1, "show error");
                    }
                }
            }
        }
    }
}

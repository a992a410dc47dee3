/*
 * Drives placements from the applovin-max file through the AppLovin MAX path in one long test:
 * interstitial retries and show, two rewarded placements, a banner and two native templates.
 * StubHooks.nextLoadError arms the next load to fail with the given code, and reading it back as 0
 * shows that a load has consumed it. The activity built in initContext is both the SDK context and
 * the host for the banner and native views. The steps depend on their order: the first show runs
 * before the config is known, and later caches rely on earlier loads having settled.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.applovin.StubHooks;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.talvirio.sdk.ads.adapters.applovinmediation.AppLovinMediationBottomInstallView2;
import com.talvirio.sdk.ads.adapters.applovinmediation.AppLovinMediationMagicFloatView;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.entity.NativeAd;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Placements whose first third-party mediation unit is "AppLovin" go through MediationManagerHelper
 * to the AppLovin MAX adapter.
 */
public class AppLovinMaxMediationTest extends SdkTestSupport {

    /**
     * Set by initContext and reused, so the views are attached to the same activity the SDK was
     * started with.
     */
    private Activity activity;

    @Override
    protected String placements() {
        return "adserver/applovin-max.json";
    }

    @Override
    protected Context initContext() {
        // Robolectric's setup runs the activity through its lifecycle so it can host content
        // views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        return activity;
    }

    @Test
    public void failedLoadsAreRetriedThenMaxAdsCacheAndShow() {
        List<String> heard = new ArrayList<>();
        // A show before the config is known fails, and routes the placement nowhere for good.
        Telnono.getInstance().showInterstitialAd("max-inter", interstitialRecorder(heard));
        // No wait comes before this check, so the single failure callback arrives within the show
        // call.
        assertEquals(1, heard.size());
        heard.clear();
        // Three loads fail: the first and the helper's two retries, 3 s apart; then it gives up.
        StubHooks.nextLoadError = 204;
        TelnonoAdFetcher.build().startInterstitialAdFetch("max-inter", startRecorder("max-inter", heard));
        long[] failedAt = new long[3];
        // Each pass waits until a load consumes the armed error, records the time and arms the
        // error again, so all three loads fail; the error armed after the third is left for the
        // check after the idle.
        for (int i = 0; i < 3; i++) {
            assertTrue(await(() -> StubHooks.nextLoadError == 0));
            failedAt[i] = SystemClock.uptimeMillis();
            StubHooks.nextLoadError = 204;
        }
        for (int i = 1; i < 3; i++) {
            long gap = failedAt[i] - failedAt[i - 1];
            // Retries must land about 3 s apart, with 2950 to 3500 ms allowed for scheduling;
            // failures at 1000, 4000 and 7000 ms give gaps of 3000.
            assertTrue("retry after " + gap + " ms", gap >= 2950 && gap < 3500);
        }
        idle(4000);
        // After 4 s of idling the last armed error is still unconsumed, so no fourth load ran.
        assertEquals(204, StubHooks.nextLoadError);
        StubHooks.nextLoadError = 0;
        Telnono.getInstance().showInterstitialAd("max-inter", interstitialRecorder(heard));
        // Nothing is cached, so the show reports -1; with the error now cleared, the load this
        // show asks for can succeed.
        assertEquals(Arrays.asList("error:-1"), heard);

        // Asking again starts a new load, which caches an ad that shows and closes.
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("max-inter")));
        heard.clear();
        Telnono.getInstance().showInterstitialAd("max-inter", interstitialRecorder(heard));
        // Waits for both callbacks before checking their order.
        assertTrue(await(() -> heard.size() == 2));
        assertEquals(Arrays.asList("impression", "close"), heard);

        TelnonoAdFetcher.build().startRewardedVideoAdFetch("max-reward", null);
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("max-reward")));
        // A second placement on the same MAX unit loads after it; the first is still heard.
        TelnonoAdFetcher.build().startRewardedVideoAdFetch("max-reward2", null);
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("max-reward2")));
        heard.clear();
        Telnono.getInstance().showRewardedVideoAd("max-reward", rewardedRecorder(heard));
        assertTrue(await(() -> heard.size() == 4));
        // Unlike the AdMob rewarded path, this path reports finish and a reward of 1.
        assertEquals(Arrays.asList("start", "finish", "rewarded:1", "close"), heard);

        // bannerSize(1) is set on the fetcher before the banner fetch it applies to.
        TelnonoAdFetcher.build().bannerSize(1).startBannerFetch("max-banner", null);
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("max-banner")));
        NoxBannerView banner = new NoxBannerView(activity);
        activity.setContentView(banner);
        heard.clear();
        banner.show("max-banner", bannerRecorder(heard));
        assertTrue(heard.toString(), await(() -> heard.contains("impression")));
        // The MAX adapter places its own MaxAdView as the banner's first child.
        assertTrue(banner.getChildAt(0) instanceof MaxAdView);

        // The MAX native templates hear a tap after a garbage collection.
        AppLovinSdk.getInstance(activity).getNativeAdService().loadNextAd(new AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsLoaded(List<AppLovinNativeAd> ads) {
            }

            @Override
            public void onNativeAdsFailedToLoad(int code) {
            }
        });
        assertTrue(await(() -> StubHooks.lastNativeAd != null));
        // A bare NativeAd carrying only the placement id is passed with the loaded ad to each
        // template's show.
        NativeAd nativeAd = new NativeAd();
        nativeAd.setPlacementId("max-native");
        AppLovinMediationBottomInstallView2 installView = new AppLovinMediationBottomInstallView2(activity);
        activity.setContentView(installView);
        heard.clear();
        installView.show(nativeAd, StubHooks.lastNativeAd, nativeRecorder(heard));
        tapAfterCollection(heard, R.id.ad_applovin_headline);
        AppLovinMediationMagicFloatView floatView = new AppLovinMediationMagicFloatView(activity);
        activity.setContentView(floatView);
        heard.clear();
        floatView.show(nativeAd, StubHooks.lastNativeAd, nativeRecorder(heard));
        tapAfterCollection(heard, R.id.ad_applovin_float_headline);
    }

    /**
     * Waits for the impression, requests a garbage collection, then taps the given view and waits
     * for the click. The click must still reach the listener after anything reachable only weakly
     * could have been collected.
     */
    private void tapAfterCollection(List<String> heard, int viewId) {
        assertTrue(heard.toString(), await(() -> heard.contains("impression")));
        // System.gc is only a request to the JVM, so it makes a collection likely but cannot force
        // one.
        System.gc();
        activity.findViewById(viewId).performClick();
        assertTrue(heard.toString(), await(() -> heard.contains("click")));
    }
}

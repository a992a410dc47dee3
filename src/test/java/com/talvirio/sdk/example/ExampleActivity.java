/*
 * Uses the SDK as an app would, chaining each show to a callback. The interstitial is shown once
 * cached, its close leads to the rewarded video, and the rewarded close leads to the banner and
 * the native ad. Each show goes through whenCached, which either runs at once or registers a wait
 * listener. Two impressions from banner and native set done for a reader polling the activity.
 */
package com.talvirio.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.TelnonoAdFetcher;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;

/**
 * An app's activity that uses the SDK through its public calls: it starts the SDK, starts caching
 * an interstitial, a rewarded video, a banner and a native placement, shows the interstitial and
 * then the rewarded video as each is cached, and then puts the banner and the native ad on screen.
 * Each callback is printed.
 */
public class ExampleActivity extends Activity {

    /**
     * True exactly when the impression count is 2; volatile so a reader on another thread sees the
     * write.
     */
    volatile boolean done;

    private LinearLayout screen;

    /**
     * Banner and native impressions so far, updated only in impressed().
     */
    private int impressions;

    static void print(String callback) {
        System.out.println("App heard: " + callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        setContentView(screen);

        // The SDK is started with this activity before any fetch or show.
        Telnono.getInstance().init(this, "example-token", "example-key");
        // One chained builder starts all four fetches, with the banner's size and type and the
        // native size chained in just before their fetches.
        TelnonoAdFetcher.build()
                .startInterstitialAdFetch("app-inter", started("app-inter"))
                .startRewardedVideoAdFetch("app-reward", started("app-reward"))
                .bannerSize(1).nativeType(2).startBannerFetch("app-banner", started("app-banner"))
                .nativeSize(320, 250).startNativeAdFetch("app-native", 2, started("app-native"));
        // Only the interstitial is awaited here; every later show is started from a close
        // callback.
        whenCached("app-inter", this::showInterstitial);
    }

    /** Runs show once the placement's cache holds an ad. */
    private void whenCached(String placementId, Runnable show) {
        // If an ad is already cached it is shown now; otherwise the wait listener prints the
        // placement id it was given and then shows.
        if (Telnono.getInstance().hasAvailableAdSource(placementId)) {
            show.run();
        } else {
            Telnono.getInstance().waitAdCacheForSuccess(placementId, pid -> {
                print("waitBack(" + pid + ")");
                show.run();
            });
        }
    }

    private void showInterstitial() {
        Telnono.getInstance().showInterstitialAd("app-inter", new OnInterstitialShowListener() {
            @Override
            public void onInterstitialImpression() {
                print("onInterstitialImpression");
            }

            @Override
            public void onInterstitialClick() {
                print("onInterstitialClick");
            }

            @Override
            public void onInterstitialError(int code, String msg) {
                print("onInterstitialError(" + code + ", " + msg + ")");
            }

            @Override
            public void onInterstitialClose() {
                print("onInterstitialClose");
                // Closing the interstitial moves on to the rewarded video, shown at once or when
                // its cache fills.
                whenCached("app-reward", ExampleActivity.this::showRewardedVideo);
            }
        });
    }

    private void showRewardedVideo() {
        Telnono.getInstance().showRewardedVideoAd("app-reward", new OnRewardedVideoShowListener() {
            @Override
            public void onRewardedVideoStart() {
                print("onRewardedVideoStart");
            }

            @Override
            public void onRewardedVideoPlaying() {
                print("onRewardedVideoPlaying");
            }

            @Override
            public void onRewardedVideoFinish() {
                print("onRewardedVideoFinish");
            }

            @Override
            public void onRewardedVideoClick() {
                print("onRewardedVideoClick");
            }

            @Override
            public void onRewardedVideoRewarded(String reward) {
                print("onRewardedVideoRewarded(" + reward + ")");
            }

            @Override
            public void onRewardedVideoError(int code, String msg) {
                print("onRewardedVideoError(" + code + ", " + msg + ")");
            }

            @Override
            public void onRewardedVideoClose() {
                print("onRewardedVideoClose");
                // Banner and native are each shown on their own, as soon as their own cache holds
                // an ad.
                whenCached("app-banner", ExampleActivity.this::showBanner);
                whenCached("app-native", ExampleActivity.this::showNative);
            }
        });
    }

    private void showBanner() {
        NoxBannerView banner = new NoxBannerView(this);
        // Size 1 is the same value given to bannerSize when the banner was fetched.
        banner.setAdSize(1);
        // The view is put in the vertical layout, below any view added earlier.
        screen.addView(banner);
        banner.show("app-banner", new OnBannerShowListener() {
            @Override
            public void onBannerImpression() {
                print("onBannerImpression");
                // Counts toward the two impressions that end the example.
                impressed();
            }

            @Override
            public void onBannerClick() {
                print("onBannerClick");
            }

            @Override
            public void onBannerError(int code, String msg) {
                print("onBannerError(" + code + ", " + msg + ")");
            }
        });
    }

    private void showNative() {
        NoxNativeView nativeView = new NoxNativeView(this);
        screen.addView(nativeView);
        nativeView.show("app-native", new OnNativeShowListener() {
            @Override
            public void onTemplateImpression() {
                print("onTemplateImpression");
                impressed();
            }

            @Override
            public void onTemplateClick() {
                print("onTemplateClick");
            }

            @Override
            public void onTemplateError(int code, String msg) {
                print("onTemplateError(" + code + ", " + msg + ")");
            }
        });
    }

    private void impressed() {
        // Pre-increment: the first impression gives 1 and done stays false; the second gives 2 and
        // done turns true.
        done = ++impressions == 2;
    }

    /**
     * Builds a listener that prints whether the fetch for placementId started, with the code and
     * message on failure.
     */
    private static OnAdCacheStartListener started(String placementId) {
        return new OnAdCacheStartListener() {
            @Override
            public void startSuccess() {
                print("startSuccess(" + placementId + ")");
            }

            @Override
            public void startFailed(int code, String msg) {
                print("startFailed(" + placementId + ", " + code + ", " + msg + ")");
            }
        };
    }
}

/*
 * Gives each test a running StandInAdServer and a started SDK. The @Before method starts the
 * server from placements() and then inits the SDK with initContext(), and subclasses may override
 * both; the @After method closes the server. Tests wait on the SDK with await or idle, which step
 * the main looper's clock while background threads run in real time. The recorder methods turn
 * listener callbacks into short strings appended to a list, so a test can compare events and their
 * order. find, customNativeView, loadNative and playShownVideo build or search views and drive ads
 * to the point a test checks.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.adserver.StandInAdServer;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.OnNativeAdListener;
import com.talvirio.sdk.ads.nativead.NativeContext;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.videoplay.media.AdShowActivity;
import com.talvirio.sdk.ads.videoplay.media.VideoPlayView;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in ad server with the test placements and the SDK against it, and runs the main
 * looper while the SDK's requests go on. The SDK keeps its state in singletons and Robolectric drops
 * the looper's pending work between tests, so a test class that extends this holds one test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {

    /**
     * Set afresh before each test and closed after it; subclasses read the requests it received.
     */
    protected StandInAdServer server;

    @Before
    public void startServerAndSdk() throws Exception {
        // startServer runs pointSdkAt before init, so the SDK is set up with the server already
        // running.
        server = startServer(placements());
        initSdk(initContext());
    }

    /** The stand-in server's JSON of placements and ads, a test resource. */
    protected String placements() {
        return "adserver/placements.json";
    }

    /** The context that the SDK is started with. */
    protected Context initContext() {
        // GoogleAdsTestSupport overrides this to return an Activity.
        return RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // Closed after each test, since each test starts its own server.
        server.close();
    }

    /**
     * Static, so test classes that don't extend this one can start a server at the point they need
     * it; the caller owns the returned server and must close it.
     */
    public static StandInAdServer startServer(String placements) throws Exception {
        StandInAdServer server = StandInAdServer.start(resource(placements));
        server.pointSdkAt();
        return server;
    }

    /**
     * getResource returns null for a missing resource, which fails here with a
     * NullPointerException; building a File from the URI also needs the resource to be a file on
     * disk, not an entry inside a jar.
     */
    public static Path resource(String name) throws URISyntaxException {
        return new File(SdkTestSupport.class.getClassLoader().getResource(name).toURI()).toPath();
    }

    public static void initSdk(Context context) {
        Telnono.getInstance().init(context, "token-1", "key-1");
        // Four 50 ms looper steps let work that init puts on the main looper run before the caller
        // checks the SDK.
        idle(200);
    }

    /**
     * Runs the main looper in steps of 50 ms of its clock until the condition holds, for at most 15 s
     * of real time. The SDK's timers re-post themselves, so the looper is never run "until idle".
     */
    public static boolean await(BooleanSupplier condition) {
        // The limit is wall-clock time, not looper time, so it holds however far the looper's
        // clock runs ahead.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // The condition is checked before each step, so one that is already true returns at
            // once without moving the looper's clock.
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The short real sleep gives background threads time to answer. Each turn moves
                // the looper 50 ms but may take only about 5 ms of real time, so 100 turns can
                // cover 5 s of looper time in about half a second.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt flag is set again for the caller, and the wait counts as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last check after the deadline, so a condition that turned true during the final step
        // still counts.
        return condition.getAsBoolean();
    }

    /** Runs the main looper for the given time of its clock, with the background threads going on. */
    public static void idle(long millis) {
        // Steps of 50 ms round up: idle(120) runs steps at t = 0, 50 and 100, 150 ms in all, and
        // idle(0) runs none.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // Each step takes 2 ms of real time, so idle(1000) gives background threads about
                // 40 ms of real time over its 20 steps.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public static AdShowActivity playShownVideo() {
        // Plays the shown video without tapping it.
        return playShownVideo(false);
    }

    /**
     * Plays the video that the SDK's player screen was started for (a 3 s stand-in media file of
     * Robolectric's media player) to its end, tapping it halfway when asked, then closes the screen
     * with back. Null when the SDK started no player screen.
     */
    public static AdShowActivity playShownVideo(boolean tapVideo) {
        // This takes the oldest started intent not yet handed out, and consumes it even when it is
        // not the player's.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !AdShowActivity.class.getName().equals(intent.getComponent().getClassName())) {
            return null;
        }
        // Every media source reports a 3000 ms duration and a 10 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 10));
        ShadowChoreographer.setPaused(true);
        // setup takes the activity through create, start and resume with the SDK's own intent.
        ActivityController<AdShowActivity> controller = Robolectric.buildActivity(AdShowActivity.class, intent).setup();
        if (tapVideo) {
            // The tap comes at 1500 ms, half of the 3000 ms video.
            idle(1500);
            find(controller.get().getWindow().getDecorView(), VideoPlayView.class, null).performClick();
        }
        // Either way the video gets 3500 ms of looper time, 1500 + 2000 with the tap and 3500
        // without, which is 500 ms past its end.
        idle(tapVideo ? 2000 : 3500);
        controller.get().onBackPressed();
        // Lets what back posts on the main looper run before the screen is torn down.
        idle(100);
        controller.pause().stop().destroy();
        // The destroyed activity is returned so the caller can inspect it.
        return controller.get();
    }

    /** Loads the placement's native ad through the SDK's native context, as the Telnono adapter does. */
    protected NativeAd loadNative() {
        // The lookup starts the config request for native1, and the wait below holds until its
        // placement is stored.
        Telnono.getInstance().hasAvailableAdSource("native1");
        assertTrue(SdkTestSupport.await(() -> AdPlacementManager.getInstance().getPlacement("native1") != null));
        List<NativeAd> loaded = new ArrayList<>();
        NativeContext nativeContext = (NativeContext) ContextProxy.getNoxContext("aiad_native_context");
        // Loads with a default AdSize and a single placement id. A load failure is not recorded,
        // so it shows only as the wait below timing out.
        nativeContext.loadNativeAd(new AdSize(), Collections.singletonList("native1"), new OnNativeAdListener() {
            @Override
            public void onNativeAdLoadSuccess(List<NativeAd> ads) {
                loaded.addAll(ads);
            }

            @Override
            public void onNativeAdLoadFailed(NoxEvent event) {
            }
        });
        assertTrue(SdkTestSupport.await(() -> !loaded.isEmpty()));
        assertNotNull(loaded.get(0).getAdId());
        return loaded.get(0);
    }

    /** The first view under root of the type, with the given text when one is given, or null. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        // Searches depth-first, parent before children. When text is given the view must also be a
        // TextView, so find(root, ImageView.class, "x") returns null; contentEquals compares
        // characters, so styled text with the same characters matches.
        if (type.isInstance(root) && (text == null || (root instanceof TextView && text.contentEquals(((TextView) root).getText())))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are searched in index order, and the first match ends the search.
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An app's own views for a native ad (template -1). */
    static CustomNoxNativeView customNativeView(Activity activity) {
        // Each view is set on the custom view, and what its getter returns is then placed in the
        // vertical layout that goes inside it.
        CustomNoxNativeView custom = new CustomNoxNativeView(activity);
        LinearLayout appViews = new LinearLayout(activity);
        appViews.setOrientation(LinearLayout.VERTICAL);
        custom.setTitleView(new TextView(activity));
        custom.setDescView(new TextView(activity));
        custom.setIconView(new ImageView(activity));
        custom.setCallToActionView(new TextView(activity));
        custom.setMediaView(new NoxMediaView(activity));
        appViews.addView(custom.getTitleView());
        appViews.addView(custom.getDescView());
        // The icon gets 48 × 48 and the media 320 × 168 pixels; the other views take the layout's
        // default params.
        appViews.addView(custom.getIconView(), new LinearLayout.LayoutParams(48, 48));
        appViews.addView(custom.getCallToActionView());
        appViews.addView(custom.getMediaView(), new LinearLayout.LayoutParams(320, 168));
        custom.addView(appViews);
        return custom;
    }

    /**
     * Each callback appends one word, or "error:" and the code, so the list holds the events in
     * the order they came.
     */
    static OnInterstitialShowListener interstitialRecorder(List<String> heard) {
        return new OnInterstitialShowListener() {
            @Override
            public void onInterstitialImpression() {
                heard.add("impression");
            }

            @Override
            public void onInterstitialClick() {
                heard.add("click");
            }

            @Override
            public void onInterstitialClose() {
                heard.add("close");
            }

            @Override
            public void onInterstitialError(int code, String message) {
                heard.add("error:" + code);
            }
        };
    }

    /**
     * The placement id prefix lets one list hold events of several placements, as in
     * "inter1:startFailed:-1".
     */
    static OnAdCacheStartListener startRecorder(String pid, List<String> heard) {
        return new OnAdCacheStartListener() {
            @Override
            public void startSuccess() {
                heard.add(pid + ":startSuccess");
            }

            @Override
            public void startFailed(int errorCode, String errorMsg) {
                heard.add(pid + ":startFailed:" + errorCode);
            }
        };
    }

    /**
     * The reward string is appended as given, so a reward of 10 is recorded as "rewarded:10".
     */
    static OnRewardedVideoShowListener rewardedRecorder(List<String> heard) {
        return new OnRewardedVideoShowListener() {
            @Override
            public void onRewardedVideoStart() {
                heard.add("start");
            }

            @Override
            public void onRewardedVideoPlaying() {
                heard.add("playing");
            }

            @Override
            public void onRewardedVideoFinish() {
                heard.add("finish");
            }

            @Override
            public void onRewardedVideoClose() {
                heard.add("close");
            }

            @Override
            public void onRewardedVideoClick() {
                heard.add("click");
            }

            @Override
            public void onRewardedVideoRewarded(String reward) {
                heard.add("rewarded:" + reward);
            }

            @Override
            public void onRewardedVideoError(int errorCode, String errorMsg) {
                heard.add("error:" + errorCode);
            }
        };
    }

    /**
     * Unlike NativeViewTest's recorder, these entries carry no placement id.
     */
    static OnNativeShowListener nativeRecorder(List<String> heard) {
        return new OnNativeShowListener() {
            @Override
            public void onTemplateImpression() {
                heard.add("impression");
            }

            @Override
            public void onTemplateClick() {
                heard.add("click");
            }

            @Override
            public void onTemplateError(int code, String message) {
                heard.add("error:" + code);
            }
        };
    }

    /**
     * Uses the same words as the interstitial recorder for impression, click and error, with no
     * close.
     */
    static OnBannerShowListener bannerRecorder(List<String> heard) {
        return new OnBannerShowListener() {
            @Override
            public void onBannerImpression() {
                heard.add("impression");
            }

            @Override
            public void onBannerClick() {
                heard.add("click");
            }

            @Override
            public void onBannerError(int errorCode, String errorMsg) {
                heard.add("error:" + errorCode);
            }
        };
    }
}

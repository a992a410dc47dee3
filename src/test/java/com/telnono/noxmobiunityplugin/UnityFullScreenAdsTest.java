/*
 * Exercises the Unity plug-in's interstitial, rewarded and full-screen video handlers against the
 * SDK the plug-in started itself. Each part sets a recorder as the plug-in's context for its ad
 * type, then loads, waits for availability, shows and plays. The recorded callbacks are then
 * compared in order. The full-screen part first shows with nothing loaded to get an error, then
 * loads through the SDK's MainContext.
 */
package com.telnono.noxmobiunityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.core.proxy.ContextProxy;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class UnityFullScreenAdsTest extends UnityPluginTestSupport {

    @Test
    public void unityInitsTheSdkAndShowsInterstitialRewardedAndFullScreenVideo() {
        // The plug-in's init started the SDK: it holds the plug-in's token, not the later repeat's.
        MainContext main = (MainContext) ContextProxy.getDefaultContext();
        assertTrue(Telnono.getInstance().isSDKAvailable());
        assertEquals("unity-token", main.getAppInfo().getToken());

        NoxRecorder inter = new NoxRecorder("u-inter");
        // A second recorder for the same placement takes the wait callback, so it stays apart from
        // the load callbacks that inter records.
        NoxRecorder waiter = new NoxRecorder("u-inter");
        plugin.setInterstitialContext(inter);
        InterstitialHandler interstitials = plugin.getInterstitialHandler();
        plugin.waitAdCacheForSuccess("u-inter", waiter);
        interstitials.loadInterstitial("u-inter");
        // The load of u-refused fails with -1 next to the success for u-inter; the two may arrive
        // in either order, hence containsAll.
        interstitials.loadInterstitial("u-refused");
        assertTrue(await(() -> interstitials.isInterstitialAvailable("u-inter") && !waiter.heard.isEmpty()));
        assertTrue(inter.heard.toString(), await(() -> inter.heard.size() == 2));
        assertTrue(inter.heard.containsAll(Arrays.asList("onInterstitialLoadSuccess", "onInterstitialLoadFailed:-1")));
        // The waiter heard exactly one waitBack, for u-inter.
        assertEquals(Collections.singletonList("waitBack:u-inter"), waiter.heard);
        inter.heard.clear();
        interstitials.showInterstitial("u-inter");
        assertNotNull(playShownVideo());
        assertEquals(Arrays.asList("onInterstitialImpression", "onInterstitialClose"), inter.heard);

        NoxRecorder reward = new NoxRecorder("u-reward");
        plugin.setRewardVideoContext(reward);
        RewardVideoHandler rewarded = plugin.getRewardVideoHandler();
        rewarded.loadRewardVideo("u-reward");
        assertTrue(await(() -> rewarded.isRewardVideoAvailable("u-reward")));
        rewarded.showRewardVideo("u-reward");
        assertNotNull(playShownVideo());
        // The reward, 5 here, is recorded last, after close.
        assertEquals(Arrays.asList("onLoadSuccess", "onRewardedVideoStart", "onRewardedVideoFinish",
                "onRewardedVideoClose", "onRewardedVideoRewarded:5"), reward.heard);

        NoxRecorder full = new NoxRecorder("u-full");
        plugin.setVideoContext(full);
        VideoHandler videos = plugin.getVideoHandler();
        videos.showFullScreenVideo("u-full");
        // Showing before anything is loaded fails at once with -1 and no other callback.
        assertEquals(Collections.singletonList("onVideoError:-1"), full.heard);
        // The plug-in's load only logs, so the SDK's own full-screen load fills the adapter.
        full.heard.clear();
        // The return value is unused; the next line waits until AdPlacementManager holds the
        // u-full placement.
        Telnono.getInstance().hasAvailableAdSource("u-full");
        assertTrue(await(() -> AdPlacementManager.getInstance().getPlacement("u-full") != null));
        // Loaded with a null second argument; the recorder set as video context still hears the
        // show's events below.
        main.loadFullScreenVideo(AdPlacementManager.getInstance().getPlacement("u-full"), null);
        assertTrue(await(() -> videos.isFullScreenVideoAvailable("u-full")));
        videos.showFullScreenVideo("u-full");
        assertNotNull(playShownVideo());
        assertEquals(Arrays.asList("onVideoStart", "onVideoFinish", "onVideoClose"), full.heard);
    }
}

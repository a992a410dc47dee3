package com.telnono.noxmobiunityplugin.example;

import com.talvirio.adserver.StandInAdServer;
import com.talvirio.sdk.SdkTestSupport;
import com.talvirio.sdk.export.entity.AiadBanner;
import com.talvirio.sdk.export.entity.AiadInterstitial;
import com.talvirio.sdk.export.entity.AiadVideo;
import com.telnono.noxmobiunityplugin.NoxAdBannerListener;
import com.telnono.noxmobiunityplugin.NoxInterstitialListener;
import com.telnono.noxmobiunityplugin.NoxOnWaitListener;
import com.telnono.noxmobiunityplugin.NoxRewardVideoAdListener;
import com.telnono.noxmobiunityplugin.TelnonoSDKUnityPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does Unity's part with the plug-in and prints each callback: the calls a game's C# makes and the
 * listeners it implements with AndroidJavaProxy, here plain Java classes. Robolectric is the Android
 * device, running its main looper stands for Unity's frames, and the stand-in ad server answers with
 * the placements of adserver/unity-example.json.
 * Run: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // The server is closed whether the run ends normally or by an exception from a wait or a
        // show.
        try (StandInAdServer server = SdkTestSupport.startServer("adserver/unity-example.json")) {
            // The game starts in the plug-in's activity, in place of Unity's own.
            Robolectric.buildActivity(TelnonoSDKUnityPlugin.class).setup();
            // The instance is fetched only after the activity is set up, so the example relies on
            // setup having produced it.
            TelnonoSDKUnityPlugin plugin = TelnonoSDKUnityPlugin.getInstance();
            plugin.init("game-token", "game-key");

            // The interstitial listener is set before the wait and the load, so their callbacks
            // have a receiver from the start.
            plugin.setInterstitialContext(new Interstitial());
            Wait wait = new Wait();
            // The wait listener is registered before the load is started, and the await below
            // polls the flag it sets.
            plugin.waitAdCacheForSuccess("game-inter", wait);
            plugin.getInterstitialHandler().loadInterstitial("game-inter");
            SdkTestSupport.await(() -> wait.ready);
            plugin.getInterstitialHandler().showInterstitial("game-inter");
            SdkTestSupport.playShownVideo();

            plugin.setRewardVideoContext(new RewardVideo());
            plugin.getRewardVideoHandler().loadRewardVideo("game-reward");
            // Readiness of the reward video is polled through isRewardVideoAvailable rather than
            // through a wait listener.
            SdkTestSupport.await(() -> plugin.getRewardVideoHandler().isRewardVideoAvailable("game-reward"));
            plugin.getRewardVideoHandler().showRewardVideo("game-reward");
            SdkTestSupport.playShownVideo();

            Banner banner = new Banner();
            // loadFixedBannerAd reads the request from the listener's getters and reports back to
            // the same object, and its impression flag ends the wait.
            plugin.loadFixedBannerAd(banner);
            SdkTestSupport.await(() -> banner.shown);
            // Hidden by the same ID the listener supplied, game-banner.
            plugin.hideBannerAd(banner.getBannerID());
        }
    }

    /**
     * Every callback goes through here, so standard output shows the order in which Unity would
     * hear them.
     */
    static void print(String callback) {
        System.out.println("Unity heard: " + callback);
    }

    /**
     * ready is volatile, so a write from any thread is seen by the polling await.
     */
    static class Wait implements NoxOnWaitListener {
        volatile boolean ready;

        public void waitBack(String placementId) {
            print("waitBack(" + placementId + ")");
            ready = true;
        }
    }

    /**
     * Each method prints its name with any code and message it gets, and the AiadInterstitial
     * handed to the load success is not used.
     */
    static class Interstitial implements NoxInterstitialListener {
        public void onInterstitialLoadSuccess(AiadInterstitial ad) { print("onInterstitialLoadSuccess"); }
        public void onInterstitialLoadFailed(int code, String msg) { print("onInterstitialLoadFailed(" + code + ", " + msg + ")"); }
        public void onInterstitialImpression() { print("onInterstitialImpression"); }
        public void onInterstitialClick() { print("onInterstitialClick"); }
        public void onInterstitialError(int code, String msg) { print("onInterstitialError(" + code + ", " + msg + ")"); }
        public void onInterstitialClose() { print("onInterstitialClose"); }
    }

    /**
     * onRewardedVideoRewarded prints the data string exactly as it is given.
     */
    static class RewardVideo implements NoxRewardVideoAdListener {
        public void onLoadSuccess(AiadVideo ad) { print("onLoadSuccess"); }
        public void onLoadFailed(int code, String msg) { print("onLoadFailed(" + code + ", " + msg + ")"); }
        public void onRewardedVideoStart() { print("onRewardedVideoStart"); }
        public void onRewardedVideoPlaying() { print("onRewardedVideoPlaying"); }
        public void onRewardedVideoClose() { print("onRewardedVideoClose"); }
        public void onRewardedVideoFinish() { print("onRewardedVideoFinish"); }
        public void onRewardedVideoRewarded(String data) { print("onRewardedVideoRewarded(" + data + ")"); }
        public void onRewardedVideoError(int code, String msg) { print("onRewardedVideoError(" + code + ", " + msg + ")"); }
        public void onRewardedVideoClick() { print("onRewardedVideoClick"); }
    }

    /** A 320x50 dp banner fixed at the bottom centre of the screen. */
    static class Banner implements NoxAdBannerListener {
        /**
         * Set on the impression rather than the load, so the wait ends only once the banner has
         * actually been shown.
         */
        volatile boolean shown;

        public String getBannerID() { return "game-banner"; }
        public int getSizeWidth() { return 320; }
        public int getSizeHeight() { return 50; }
        public int getPoX() { return 0; }
        public int getPoY() { return 0; }
        /**
         * 2 asks for the bottom fixed slot, the same value the view-ads test expects at the
         * content's bottom edge.
         */
        public int getFixedPos() { return 2; }
        public int getOffsetX() { return 0; }
        public int getOffsetY() { return 0; }
        public void onAdLoaded(AiadBanner ad) { print("onAdLoaded"); }
        public void onAdError(int code, String msg) { print("onAdError(" + code + ", " + msg + ")"); }
        public void onAdClick() { print("onAdClick"); }

        public void onAdImpression() {
            print("onAdImpression");
            shown = true;
        }
    }
}

/*
 * Base class for plug-in tests: it overrides the support's placement file and init context hooks,
 * and supplies NoxRecorder for the tests. initContext sets up the plug-in activity, calls its init
 * with the Unity token and key, and returns the plug-in as the context. NoxRecorder implements
 * every plug-in listener and getter, turning each callback into a short string in one ordered
 * list.
 */
package com.telnono.noxmobiunityplugin;

import android.content.Context;

import com.talvirio.sdk.SdkTestSupport;
import com.talvirio.sdk.export.TelnoNoTemplate;
import com.talvirio.sdk.export.entity.AiadBanner;
import com.talvirio.sdk.export.entity.AiadInterstitial;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.AiadVideo;
import com.talvirio.sdk.export.entity.NoxEvent;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Starts the plug-in activity, as Unity does, and the SDK through the plug-in's init with the
 * placements of adserver/unity.json. The support's own init that follows is then a repeat.
 */
public abstract class UnityPluginTestSupport extends SdkTestSupport {

    /**
     * The plug-in's singleton, set in initContext; tests use it for handlers, context setters and
     * waits.
     */
    protected TelnonoSDKUnityPlugin plugin;

    @Override
    protected String placements() {
        return "adserver/unity.json";
    }

    @Override
    protected Context initContext() {
        // getInstance is read only after the activity has been built and set up.
        Robolectric.buildActivity(TelnonoSDKUnityPlugin.class).setup();
        plugin = TelnonoSDKUnityPlugin.getInstance();
        plugin.init("unity-token", "unity-key");
        // The plug-in activity becomes the Context that the support's own init then uses.
        return plugin;
    }

    /** Does Unity C#'s part for one placement: answers the getters, records each callback. */
    static class NoxRecorder implements NoxInterstitialListener, NoxRewardVideoAdListener, NoxVideoAdListener,
            NoxAdBannerListener, NoxAdNativeListener, NoxOnWaitListener {
        /**
         * A synchronized list, since callbacks add to it while tests read it inside await checks.
         */
        final List<String> heard = Collections.synchronizedList(new ArrayList<>());
        final String id;
        /**
         * Width and height default to 320 by 50 for the size getters; tests may change the fields.
         */
        int width = 320;
        int height = 50;
        /**
         * x and y serve both as the position and the offset getters.
         */
        int x;
        int y;
        int fixedPos;

        NoxRecorder(String id) {
            this.id = id;
        }

        /**
         * Every callback goes through here, so the list keeps arrival order.
         */
        private void hear(String callback) {
            heard.add(callback);
        }

        public String getBannerID() { return id; }
        public String getNativeID() { return id; }
        /**
         * Every recorder asks for the FEED template.
         */
        public int getTelnoNoTemplate() { return TelnoNoTemplate.FEED; }
        public int getSizeWidth() { return width; }
        public int getSizeHeight() { return height; }
        public int getPoX() { return x; }
        public int getPoY() { return y; }
        public int getFixedPos() { return fixedPos; }
        public int getOffsetX() { return x; }
        public int getOffsetY() { return y; }

        public void onInterstitialLoadSuccess(AiadInterstitial ad) { hear("onInterstitialLoadSuccess"); }
        /**
         * Failures record only the code, never the message, so tests compare short strings such as
         * onInterstitialLoadFailed:-1.
         */
        public void onInterstitialLoadFailed(int code, String msg) { hear("onInterstitialLoadFailed:" + code); }
        public void onInterstitialImpression() { hear("onInterstitialImpression"); }
        public void onInterstitialClick() { hear("onInterstitialClick"); }
        public void onInterstitialError(int code, String msg) { hear("onInterstitialError:" + code); }
        public void onInterstitialClose() { hear("onInterstitialClose"); }
        public void onLoadSuccess(AiadVideo ad) { hear("onLoadSuccess"); }
        public void onLoadFailed(int code, String msg) { hear("onLoadFailed:" + code); }
        public void onRewardedVideoStart() { hear("onRewardedVideoStart"); }
        public void onRewardedVideoPlaying() { hear("onRewardedVideoPlaying"); }
        public void onRewardedVideoClose() { hear("onRewardedVideoClose"); }
        public void onRewardedVideoFinish() { hear("onRewardedVideoFinish"); }
        /**
         * The reward string is appended as given, for example 5 in the rewarded test.
         */
        public void onRewardedVideoRewarded(String data) { hear("onRewardedVideoRewarded:" + data); }
        public void onRewardedVideoError(int code, String msg) { hear("onRewardedVideoError:" + code); }
        public void onRewardedVideoClick() { hear("onRewardedVideoClick"); }
        public void onVideoStart() { hear("onVideoStart"); }
        public void onVideoPlaying() { hear("onVideoPlaying"); }
        public void onVideoClose() { hear("onVideoClose"); }
        public void onVideoFinish() { hear("onVideoFinish"); }
        public void onVideoError(int code, String msg) { hear("onVideoError:" + code); }
        public void onVideoClick() { hear("onVideoClick"); }
        public void onAdLoaded(AiadBanner ad) { hear("onAdLoaded"); }
        public void onAdError(int code, String msg) { hear("onAdError:" + code); }
        public void onAdImpression() { hear("onAdImpression"); }
        public void onAdClick() { hear("onAdClick"); }
        /**
         * Records the code carried by the event; the ad itself is not recorded.
         */
        public void onRequestFinish(NoxEvent event, AiadNative ad) { hear("onRequestFinish:" + event.getCode()); }
        public void onTemplateImpression() { hear("onTemplateImpression"); }
        public void onTemplateClick() { hear("onTemplateClick"); }
        public void onTemplateError(int code, String msg) { hear("onTemplateError:" + code); }
        public void waitBack(String placementId) { hear("waitBack:" + placementId); }
    }
}

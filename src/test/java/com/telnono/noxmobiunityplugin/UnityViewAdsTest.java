/*
 * Checks on Robolectric that the plug-in puts each kind of view ad where the Unity side asks for
 * it and removes it again on hide. A NoxRecorder stands in for the C# listener: its fields carry
 * the requested position, size and fixed slot, and its heard list collects callback names, which
 * the test awaits before it reads any layout. Popup banners and native ads are checked through the
 * window parameters of the latest PopupWindow. Fixed banners are checked through their place in
 * the activity's content view.
 */
package com.telnono.noxmobiunityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class UnityViewAdsTest extends UnityPluginTestSupport {

    @Test
    public void bannersAndNativeShowWhereUnityAsksThenHide() {
        // A popup banner is asked for at x 30, y 40 and must show there as a window anchored at
        // the top left.
        NoxRecorder popup = new NoxRecorder("u-banner-pop");
        popup.x = 30;
        popup.y = 40;
        plugin.loadBannerAd(popup);
        // The popup is looked up straight after loadBannerAd and before any wait, so this relies
        // on the plug-in showing the popup within that call.
        PopupWindow bannerPopup = latestPopup();
        awaitImpression(popup);
        assertShownAt(bannerPopup, 30, 40);
        // The popup's content view wraps the banner as its first child, and a banner with children
        // shows that something was placed into it.
        ViewGroup popupBanner = (ViewGroup) ((ViewGroup) bannerPopup.getContentView()).getChildAt(0);
        assertTrue(popupBanner.getChildCount() > 0);

        ViewGroup content = plugin.findViewById(android.R.id.content);
        NoxRecorder top = new NoxRecorder("u-banner-top");
        // fixedPos 1 with y 10 is expected to put the banner's top 10 px below the content's top,
        // while fixedPos 2 is expected to put its bottom on the content's bottom edge.
        top.fixedPos = 1;
        top.y = 10;
        plugin.loadFixedBannerAd(top);
        // Each fixed banner is taken as the first child of the newest child of content, so this
        // must run right after its own load call, before another view is added.
        View topBanner = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        awaitImpression(top);
        NoxRecorder bottom = new NoxRecorder("u-banner-bottom");
        bottom.fixedPos = 2;
        plugin.loadFixedBannerAd(bottom);
        View bottomBanner = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        awaitImpression(bottom);
        // getTop and getBottom hold real values only after a layout pass, so the queued work is
        // let run before they are read.
        idle(100);
        assertEquals(10, topBanner.getTop());
        assertEquals(content.getHeight(), bottomBanner.getBottom());

        // Hiding goes by banner ID: the popup must close and each fixed banner must be detached
        // from its parent.
        plugin.hideBannerAd("u-banner-pop");
        plugin.hideBannerAd("u-banner-top");
        plugin.hideBannerAd("u-banner-bottom");
        assertFalse(bannerPopup.isShowing());
        assertNull(topBanner.getParent());
        assertNull(bottomBanner.getParent());

        // The native ad is loaded, then shown at x 5, y 100 with width 600, and the recorder must
        // hear exactly onRequestFinish:0 and then onTemplateImpression.
        NoxRecorder nat = new NoxRecorder("u-native");
        nat.width = 600;
        nat.x = 5;
        nat.y = 100;
        plugin.loadNative(nat);
        assertTrue(await(() -> !nat.heard.isEmpty()));
        plugin.showNative(nat, null);
        PopupWindow nativePopup = latestPopup();
        assertTrue(await(() -> nat.heard.size() == 2));
        assertEquals(Arrays.asList("onRequestFinish:0", "onTemplateImpression"), nat.heard);
        assertShownAt(nativePopup, 5, 100);
        assertEquals(1, ((ViewGroup) nativePopup.getContentView()).getChildCount());
        plugin.hideNative("u-native");
        assertFalse(nativePopup.isShowing());
    }

    /**
     * Robolectric's shadow application keeps the most recently shown PopupWindow, so this gives
     * the window from the last load or show call.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Waits for two callbacks and requires them to be load then impression, in that order, so any
     * other pair, such as an error callback, fails the assertion.
     */
    private static void awaitImpression(NoxRecorder banner) {
        assertTrue(await(() -> banner.heard.size() == 2));
        assertEquals(Arrays.asList("onAdLoaded", "onAdImpression"), banner.heard);
    }

    /**
     * A popup's position is read from the WindowManager.LayoutParams of its root view, and
     * TOP|LEFT gravity means x and y count from the top-left corner.
     */
    private static void assertShownAt(PopupWindow popup, int x, int y) {
        assertTrue(popup.isShowing());
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.LEFT, at.gravity);
        assertEquals(x, at.x);
        assertEquals(y, at.y);
    }
}

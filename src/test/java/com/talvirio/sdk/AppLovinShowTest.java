/*
 * Loads and shows AppLovin native templates 5 and 7, a banner and an interstitial from the
 * applovin placement file, all in the activity made by initContext. For each native template it
 * checks the view class the adapter picks, checks that the headline matches the last ad the
 * AppLovin SDK loaded, and checks that the icon gets a drawable. It also checks that a tap after a
 * garbage collection request is still heard. The banner must be an AppLovinAdView that hears an
 * impression and a click, and the interstitial must report impression then close.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.StubHooks;
import com.applovin.adview.AppLovinAdView;
import com.talvirio.sdk.ads.adapters.applovin.AppLovinBottomInstallView2;
import com.talvirio.sdk.ads.adapters.applovin.AppLovinMagicFloatView;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Placements whose ad units are "AppLovin" load and show through the AppLovin adapter. */
public class AppLovinShowTest extends SdkTestSupport {

    private Activity activity;

    @Override
    protected String placements() {
        return "adserver/applovin.json";
    }

    @Override
    protected Context initContext() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        return activity;
    }

    @Test
    public void nativeTemplatesBannerAndInterstitialShow() {
        List<String> heard = new ArrayList<>();
        // Each row holds the native type, then the ids of its root, headline and icon views; only
        // type 5's root is checked for the background color.
        int[][] templates = {
                {5, R.id.ad_applovin_bottom_install_root, R.id.ad_applovin_headline, R.id.ad_applovin_app_icon},
                {7, R.id.ad_applovin_float_root_view, R.id.ad_applovin_float_headline, R.id.ad_applovin_float_app_icon}};
        for (int[] t : templates) {
            String pid = "al-native" + t[0];
            TelnonoAdFetcher.build().startNativeAdFetch(pid, t[0], null);
            assertTrue(pid, await(() -> Telnono.getInstance().hasAvailableAdSource(pid)));
            // Read right after the cache fills, before another load can replace
            // StubHooks.lastNativeAd.
            String title = StubHooks.lastNativeAd.getTitle();
            NoxNativeView view = new NoxNativeView(activity);
            // Set before show so the template can apply it; the type 5 check below reads it back
            // from the root's background.
            view.setNativeBackgoundColor(Color.YELLOW);
            activity.setContentView(view);
            heard.clear();
            view.show(pid, nativeRecorder(heard));
            assertTrue(heard.toString(), await(() -> heard.contains("impression")));
            View shown = view.getChildAt(0);
            // Type 5 must render as AppLovinBottomInstallView2 and type 7 as
            // AppLovinMagicFloatView, as the first child of the NoxNativeView.
            assertTrue(t[0] == 5 ? shown instanceof AppLovinBottomInstallView2 : shown instanceof AppLovinMagicFloatView);
            assertEquals(title, ((TextView) view.findViewById(t[2])).getText().toString());
            if (t[0] == 5) {
                assertEquals(Color.YELLOW, ((ColorDrawable) view.findViewById(t[1]).getBackground()).getColor());
            }
            ImageView icon = view.findViewById(t[3]);
            // The icon may still be loading when the impression is heard, so its visibility and
            // drawable are awaited rather than read at once.
            assertTrue(await(() -> icon.getVisibility() == View.VISIBLE && icon.getDrawable() != null));
            // The tap below must still be heard after a collection request.
            System.gc();
            view.findViewById(t[2]).performClick();
            assertTrue(heard.toString(), await(() -> heard.contains("click")));
        }

        TelnonoAdFetcher.build().bannerSize(1).startBannerFetch("al-banner", null);
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("al-banner")));
        NoxBannerView banner = new NoxBannerView(activity);
        activity.setContentView(banner);
        heard.clear();
        banner.show("al-banner", bannerRecorder(heard));
        assertTrue(heard.toString(), await(() -> heard.contains("impression")));
        assertTrue(banner.getChildAt(0) instanceof AppLovinAdView);
        // The tap goes to the network's own view, and its click must travel back to the banner
        // listener.
        banner.getChildAt(0).performClick();
        assertTrue(heard.toString(), await(() -> heard.contains("click")));

        TelnonoAdFetcher.build().startInterstitialAdFetch("al-inter", null);
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("al-inter")));
        heard.clear();
        Telnono.getInstance().showInterstitialAd("al-inter", interstitialRecorder(heard));
        // Waits for two callbacks, then checks that impression precedes close.
        assertTrue(await(() -> heard.size() == 2));
        assertEquals(Arrays.asList("impression", "close"), heard);
    }
}

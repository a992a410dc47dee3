/*
 * Caches an interstitial, a rewarded video, a banner and a native ad from GoogleDFP placements,
 * then shows each one and checks the listener events that come back. The two full-screen ads are
 * shown back to back and their events go into one list. The banner and native views are then put
 * on the Activity's screen and checked for their content and ad unit, and the banner is clicked.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleDFPTest extends GoogleAdsTestSupport {

    @Test
    public void eachDFPFormatCachesAndShows() {
        // The fetches start in this order on one builder; bannerSize(1) is set before the banner
        // fetch starts, and the native fetch asks for template 3.
        TelnonoAdFetcher.build().startInterstitialAdFetch("dfp_inter", null).startRewardedVideoAdFetch("dfp_reward", null)
                .bannerSize(1).startBannerFetch("dfp_banner", null).startNativeAdFetch("dfp_native", 3, null);
        for (String pid : new String[]{"dfp_inter", "dfp_reward", "dfp_banner", "dfp_native"}) {
            // The placement id is the assertion message, so a timeout names the format that did
            // not cache.
            assertTrue(pid, await(() -> Telnono.getInstance().hasAvailableAdSource(pid)));
        }

        List<String> heard = new ArrayList<>();
        Telnono.getInstance().showInterstitialAd("dfp_inter", interstitialRecorder(heard));
        Telnono.getInstance().showRewardedVideoAd("dfp_reward", rewardedRecorder(heard));
        assertTrue(await(() -> heard.size() == 5));
        // The interstitial's impression and close come before the rewarded video's start, reward
        // of 10 and close; the list is compared in full, so any extra or reordered event fails.
        assertEquals(Arrays.asList("impression", "close", "start", "rewarded:10", "close"), heard);

        heard.clear();
        LinearLayout screen = new LinearLayout(activity);
        // The views go under the Activity's content view so they are attached to a window, which
        // the isShown check on the native title needs.
        activity.setContentView(screen);
        NoxNativeView nativeView = new NoxNativeView(activity);
        NoxBannerView bannerView = new NoxBannerView(activity);
        screen.addView(nativeView);
        screen.addView(bannerView);
        nativeView.show("dfp_native", new OnNativeShowListener() {
            @Override
            public void onTemplateImpression() {
                heard.add("native impression");
            }

            @Override
            public void onTemplateClick() {
            }

            @Override
            public void onTemplateError(int code, String message) {
                heard.add("native error:" + code);
            }
        });
        bannerView.show("dfp_banner", new OnBannerShowListener() {
            @Override
            public void onBannerImpression() {
                heard.add("banner impression");
            }

            @Override
            public void onBannerClick() {
                heard.add("banner click");
            }

            @Override
            public void onBannerError(int code, String message) {
                heard.add("banner error:" + code);
            }
        });
        // The native click callback records nothing and no click has been made yet, so the two
        // entries are expected to be the two impressions; containsAll accepts them in either
        // order.
        assertTrue(await(() -> heard.size() == 2));
        assertTrue(heard.toString(), heard.containsAll(Arrays.asList("native impression", "banner impression")));
        assertTrue(find(nativeView, TextView.class, "dfp-native").isShown());
        PublisherAdView publisherAdView = (PublisherAdView) bannerView.getChildAt(0);
        assertEquals("dfp-banner", publisherAdView.getAdUnitId());
        // find checks the PublisherAdView itself before its children, so the click goes to the
        // first AdView at or under it.
        find(publisherAdView, AdView.class, null).performClick();
        assertTrue(heard.toString(), await(() -> heard.contains("banner click")));
    }
}

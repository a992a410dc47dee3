/*
 * Fetches one AdMob banner for am_banner and shows it in a NoxBannerView set as the activity's
 * content. It checks that the impression is heard at once and that the child view is an AdView
 * with the expected unit ID and a real height. It also checks that clicking that view reaches the
 * listener.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.google.android.gms.ads.AdView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdMobBannerTest extends GoogleAdsTestSupport {

    @Test
    public void anAdMobBannerShowsInNoxBannerView() {
        TelnonoAdFetcher.build().bannerSize(1).startBannerFetch("am_banner", null);
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("am_banner")));

        NoxBannerView bannerView = new NoxBannerView(activity);
        activity.setContentView(bannerView);
        List<String> heard = new ArrayList<>();
        bannerView.show("am_banner", bannerRecorder(heard));
        assertEquals(Collections.singletonList("impression"), heard);
        AdView adView = (AdView) bannerView.getChildAt(0);
        assertEquals("am-banner", adView.getAdUnitId());
        // Gives layout a moment to run so that the AdView has a height.
        idle(50);
        assertTrue(adView.isShown() && adView.getHeight() > 0);
        adView.performClick();
        assertTrue(heard.toString(), await(() -> heard.contains("click")));
    }
}

/*
 * Caches a banner from the facebook placement file and shows it in a NoxBannerView in a fresh
 * activity. After a short idle, the view's first child must be the Facebook AdView, and tapping it
 * must give the listener exactly impression then click.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookBannerTest extends SdkTestSupport {

    @Override
    protected String placements() {
        return "adserver/facebook.json";
    }

    @Test
    public void bannerShowsInNoxBannerView() {
        TelnonoAdFetcher.build().bannerSize(1).startBannerFetch("banner", null);
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("banner")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoxBannerView bannerView = new NoxBannerView(activity);
        activity.setContentView(bannerView);
        List<String> heard = new ArrayList<>();
        bannerView.show("banner", bannerRecorder(heard));
        // The short idle lets the show settle before its child is read; no await is used, so the
        // impression must arrive within it.
        idle(100);
        assertTrue(bannerView.getChildAt(0) instanceof com.facebook.ads.AdView);
        bannerView.getChildAt(0).performClick();
        // Checked right after the tap, so the click is reported within performClick.
        assertEquals(Arrays.asList("impression", "click"), heard);
    }
}

/*
 * Follows one banner of the SDK's own source from fetch to destroy. After the cache fills, the
 * banner is shown in a NoxBannerView, and its title is found by text. Its image must be fetched
 * from the server exactly once, and its impression must be heard and logged as action 2001. A tap
 * on the title logs 2002, requests the landing path and starts an activity whose data is that
 * landing URL. destroyAd then empties the view.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner placement of the SDK's own source in NoxBannerView: its unit is loaded as a native
 * template (unit type 2), here template 2 with the server's image.
 */
public class BannerViewTest extends SdkTestSupport {

    @Test
    public void bannerShowsReportsItsImpressionOpensOnClickAndIsDestroyed() {
        // nativeType(2) picks template 2 for the unit loaded behind the banner.
        TelnonoAdFetcher.build().bannerSize(1).nativeType(2).startBannerFetch("banner1", null);
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("banner1")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoxBannerView banner = new NoxBannerView(activity);
        // Size 1 matches the bannerSize(1) of the fetch.
        banner.setAdSize(1);
        activity.setContentView(banner);
        List<String> heard = new ArrayList<>();
        banner.show("banner1", bannerRecorder(heard));

        TextView title = find(banner, TextView.class, "Banner title");
        assertNotNull(title);
        ImageView image = (ImageView) banner.findViewById(R.id.nox_native_image);
        assertTrue(await(() -> image.getDrawable() != null));
        // Exactly one request for the image, so showing did not fetch it twice.
        assertEquals(1, server.received("/media/image.png").size());
        assertTrue(await(() -> heard.contains("impression") && server.actionLogs(2001).size() == 1));

        title.performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The click log, the landing request and the started activity may arrive in any order, so
        // all three are awaited together.
        assertTrue(await(() -> server.actionLogs(2002).size() == 1 && !server.received("/land/banner1").isEmpty()
                && shadowOf(app).peekNextStartedActivity() != null));
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/land/banner1", opened.getDataString());
        // Across the whole show the listener heard one impression and one click, in that order.
        assertEquals(List.of("impression", "click"), heard);

        banner.destroyAd();
        assertEquals(0, banner.getChildCount());
    }
}

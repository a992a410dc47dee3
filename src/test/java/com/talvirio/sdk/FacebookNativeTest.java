/*
 * Fetches and shows each Facebook native template type in turn, one placement per type. Each view
 * uses the custom layout for -1 and a plain view otherwise. It must show a title reading
 * "Advertiser of fb-" plus the placement id, and a tap on that title must give impression then
 * click.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookNativeTest extends SdkTestSupport {

    @Override
    protected String placements() {
        return "adserver/facebook.json";
    }

    @Test
    public void nativeShowsTheStandInsTitleInEachTemplateTypeOfTheAdapter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // NativeAd: -1 (own layout), 2 (network template), 4, 5, 8; NativeBannerAd: 3 (network template), 6, 7.
        int[] types = {-1, 2, 3, 4, 5, 6, 7, 8};
        for (int type : types) {
            // Type 3, for example, gives "native3", whose title is then "Advertiser of
            // fb-native3".
            String pid = "native" + type;
            // nativeSize(320, 250) is set on each fetch before its native request.
            TelnonoAdFetcher.build().nativeSize(320, 250).startNativeAdFetch(pid, type, null);
            assertTrue(pid, await(() -> Telnono.getInstance().hasAvailableAdSource(pid)));
            NoxNativeView view = type == -1 ? customNativeView(activity) : new NoxNativeView(activity);
            List<String> heard = new ArrayList<>();
            view.show(pid, nativeRecorder(heard));
            // The view is never attached to the activity, so the title is searched for in the
            // view's own tree.
            idle(100);
            TextView title = find(view, TextView.class, "Advertiser of fb-" + pid);
            assertNotNull(pid + " " + heard, title);
            title.performClick();
            assertEquals(pid, Arrays.asList("impression", "click"), heard);
        }
    }
}

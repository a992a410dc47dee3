/*
 * Fetches one AdMob native placement per template type and waits for every cache to fill. It then
 * shows each ad in its own NoxNativeView, stacked in one vertical screen. For each type, the
 * listener must hear one impression, the title found by its text must be on screen, and a tap on
 * that title must add one click. Type -1 is shown through customNativeView and every other type
 * through a plain NoxNativeView.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdMobNativeTest extends GoogleAdsTestSupport {

    /**
     * -1 is shown through customNativeView and named "custom" by pid; the others are passed as the
     * native type to startNativeAdFetch.
     */
    private static final int[] TEMPLATES = {-1, 2, 3, 4, 5, 6, 7, 8};

    @Test
    public void eachAdMobTemplateShowsTheAdsTitle() {
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);
        // All fetches start before any wait, so the loads can run side by side.
        for (int type : TEMPLATES) {
            TelnonoAdFetcher.build().startNativeAdFetch(pid(type), type, null);
        }
        for (int type : TEMPLATES) {
            assertTrue(pid(type), await(() -> Telnono.getInstance().hasAvailableAdSource(pid(type))));
        }

        for (int type : TEMPLATES) {
            List<String> heard = new ArrayList<>();
            NoxNativeView view = type == -1 ? customNativeView(activity) : new NoxNativeView(activity);
            screen.addView(view);
            view.show(pid(type), nativeRecorder(heard));
            assertTrue(pid(type) + heard, await(() -> !heard.isEmpty()));
            assertEquals(pid(type), Collections.singletonList("impression"), heard);
            // substring(3) cuts the "am_" prefix: for type 2, "am_native2" becomes "native2", so
            // the title searched for is "am-native2".
            TextView title = find(view, TextView.class, "am-" + pid(type).substring(3));
            assertTrue(pid(type), title.isShown());
            title.performClick();
            assertEquals(pid(type), Arrays.asList("impression", "click"), heard);
        }
    }

    /**
     * Builds the placement id: type 4 gives "am_native4" and -1 gives "am_nativecustom".
     */
    private static String pid(int type) {
        return "am_native" + (type == -1 ? "custom" : type);
    }
}

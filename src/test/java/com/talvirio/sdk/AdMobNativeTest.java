package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdMobNativeTest extends GoogleAdsTestSupport {

    private static final int[] TEMPLATES = {-1, 2, 3, 4, 5, 6, 7, 8};

    @Test
    public void eachAdMobTemplateShowsTheAdsTitle() {
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);
        for (int type : TEMPLATES) {
            TelnonoAdFetcher.build().startNativeAdFetch(pid(type), type, null);
        }
        for (int type : TEMPLATES) {
            assertTrue(pid(type), await(() -> Telnono.getInstance().hasAvailableAdSource(pid(type))));
        }

        for (int type : TEMPLATES) {
            List<String> heard = new ArrayList<>();
            NoxNativeView view = type == -1 ? customView() : new NoxNativeView(activity);
            screen.addView(view);
            view.show(pid(type), nativeRecorder(heard));
            assertTrue(pid(type) + heard, await(() -> !heard.isEmpty()));
            assertEquals(pid(type), Collections.singletonList("impression"), heard);
            assertNotNull(pid(type), shownText(view, "am-" + pid(type).substring(3)));
        }
    }

    private static String pid(int type) {
        return "am_native" + (type == -1 ? "custom" : type);
    }

    /** A developer's own layout for template -1. */
    private CustomNoxNativeView customView() {
        CustomNoxNativeView view = new CustomNoxNativeView(activity);
        LinearLayout layout = new LinearLayout(activity);
        view.setTitleView(new TextView(activity));
        view.setDescView(new TextView(activity));
        view.setCallToActionView(new TextView(activity));
        view.setIconView(new ImageView(activity));
        view.setMediaView(new NoxMediaView(activity));
        layout.addView(view.getIconView());
        layout.addView(view.getTitleView());
        layout.addView(view.getDescView());
        layout.addView(view.getCallToActionView());
        layout.addView(view.getMediaView());
        view.addView(layout);
        return view;
    }
}

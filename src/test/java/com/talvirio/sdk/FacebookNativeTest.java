package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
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
        // These placements use the pool cache (policy 2.0.0). In the slot cache (1.0.0) a fetch whose
        // config is stored in the same millisecond as CacheExecutor.startCache checks it is lost
        // (TimeUtils.isInPeriod needs diff > 0; ConfigCache.requestConfig then returns silently).
        // NativeAd: -1 (own layout), 2 (network template), 4, 5, 8; NativeBannerAd: 3 (network template), 6, 7.
        int[] types = {-1, 2, 3, 4, 5, 6, 7, 8};
        for (int type : types) {
            String pid = "native" + type;
            TelnonoAdFetcher.build().nativeSize(320, 250).startNativeAdFetch(pid, type, null);
            assertTrue(pid, await(() -> Telnono.getInstance().hasAvailableAdSource(pid)));
            NoxNativeView view = type == -1 ? ownLayout(activity) : new NoxNativeView(activity);
            List<String> heard = new ArrayList<>();
            view.show(pid, nativeRecorder(heard));
            idle(100);
            TextView title = findText(view, "Advertiser of fb-" + pid);
            assertNotNull(pid + " " + heard, title);
            title.performClick();
            assertEquals(pid, Arrays.asList("impression", "click"), heard);
        }
    }

    private static CustomNoxNativeView ownLayout(Activity activity) {
        CustomNoxNativeView view = new CustomNoxNativeView(activity);
        LinearLayout layout = new LinearLayout(activity);
        view.setTitleView(new TextView(activity));
        view.setDescView(new TextView(activity));
        view.setCallToActionView(new TextView(activity));
        view.setIconView(new ImageView(activity));
        view.setMediaView(new NoxMediaView(activity));
        for (View v : new View[]{view.getTitleView(), view.getDescView(), view.getCallToActionView(), view.getIconView(), view.getMediaView()}) {
            layout.addView(v);
        }
        view.addView(layout);
        return view;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

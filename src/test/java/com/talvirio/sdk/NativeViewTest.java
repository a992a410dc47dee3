package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.UnitTransformation;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.ads.nativead.ui.RatioImageView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.utils.RoundedCropTransformation;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native ads of the SDK's own source in NoxNativeView, in each template type, and in the app's own
 * views through CustomNoxNativeView (template -1).
 */
public class NativeViewTest extends SdkTestSupport {

    @Override
    protected String placements() {
        return "adserver/natives.json";
    }

    @Test
    public void eachTemplateShowsTheAdAndTakesClicks() throws Exception {
        // The ad of native-3 carries a video without width or height.
        int[] templates = {1, 2, 3, 4, 5, 6, 7, 8, -1};
        for (int template : templates) {
            TelnonoAdFetcher.build().nativeSize(320, 250).startNativeAdFetch(pid(template), template, null);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        for (int template : templates) {
            String pid = pid(template);
            assertTrue(pid, await(() -> Telnono.getInstance().hasAvailableAdSource(pid)));
            NoxNativeView view = template == -1 ? customNativeView(activity) : new NoxNativeView(activity);
            activity.setContentView(view);
            view.show(pid, recorder(pid, heard));
            assertTrue(pid + heard, heard.contains(pid + ":impression"));
            TextView title = find(view, TextView.class, "Title " + pid);
            assertNotNull(pid, title);
            if (template != 1) {
                assertNotNull(pid, find(view, TextView.class, "Description " + pid));
            }
            assertTrue(pid, await(() -> find(view, ImageView.class, null) != null
                    && find(view, ImageView.class, null).getDrawable() != null));
            title.performClick();
            assertTrue(pid + heard, heard.contains(pid + ":click"));
        }
        assertTrue(await(() -> server.actionLogs(2002).size() == templates.length));

        // The placement of template 2 caches two ads: refreshAd shows the second, and destroyAd
        // releases it.
        NoxNativeView view = new NoxNativeView(activity);
        activity.setContentView(view);
        view.refreshAd("native-2", recorder("refresh", heard));
        assertTrue(heard.contains("refresh:impression"));
        String adId = view.getNativeAdList().get(0).getAdId();
        view.destroyAd();
        assertNull(AdPlacementManager.getInstance().getCurrentNativePlacementSource(adId));

        // The templates' rounded icon crop has a disk cache key apart from the untransformed image's.
        MessageDigest rounded = MessageDigest.getInstance("SHA-256");
        new RoundedCropTransformation(activity).updateDiskCacheKey(rounded);
        MessageDigest plain = MessageDigest.getInstance("SHA-256");
        UnitTransformation.get().updateDiskCacheKey(plain);
        assertFalse(Arrays.equals(plain.digest(), rounded.digest()));

        // The templates' image (ratio 1.91) in an exact box wider than tall, but not wide enough for
        // the ratio, keeps the box's width and takes a lower height.
        RatioImageView image = new RatioImageView(activity);
        image.setRatio(1.91f);
        image.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertEquals(320, image.getMeasuredWidth());
        assertEquals(167, image.getMeasuredHeight());
    }

    private static String pid(int template) {
        return template == -1 ? "native-custom" : "native-" + template;
    }

    private static OnNativeShowListener recorder(String pid, List<String> heard) {
        return new OnNativeShowListener() {
            @Override
            public void onTemplateImpression() {
                heard.add(pid + ":impression");
            }

            @Override
            public void onTemplateClick() {
                heard.add(pid + ":click");
            }

            @Override
            public void onTemplateError(int code, String message) {
                heard.add(pid + ":error:" + code);
            }
        };
    }
}

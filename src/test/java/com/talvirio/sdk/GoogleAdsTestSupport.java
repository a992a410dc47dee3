package com.talvirio.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvirio.sdk.ads.configration.AdPlacementManager;

import org.robolectric.Robolectric;

/**
 * The SDK started on an Activity (AdMob's rewarded show needs one) against the stand-in server's
 * AdMob and GoogleDFP placements, which the Google Mobile Ads stand-ins fill.
 */
public abstract class GoogleAdsTestSupport extends SdkTestSupport {

    protected Activity activity;

    @Override
    protected String placements() {
        return "adserver/google.json";
    }

    @Override
    protected Context initContext() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        return activity;
    }

    /**
     * Fetches the placements' configs and lets a millisecond pass. TelnonoAdFetcher starts only
     * the first of several caches: a config stored in the same millisecond as the cache start
     * counts as expired (TimeUtils.isInPeriod wants diff > 0), and the config request made again
     * then finds it fresh and drops its callback. Tests that cache several placements therefore
     * fetch the configs with this and start the caches as the fetcher's config callbacks do
     * (mediation.AdCacheManager).
     */
    static void loadConfigs(String... placementIds) {
        for (String pid : placementIds) {
            Telnono.getInstance().hasAvailableAdSource(pid);
        }
        for (String pid : placementIds) {
            assertTrue(pid, await(() -> AdPlacementManager.getInstance().getPlacement(pid) != null));
        }
        idle(50);
    }

    /** The shown TextView under root whose text is the given one, or null. */
    static TextView shownText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

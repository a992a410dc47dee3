/*
 * Checks that a failed AdMob interstitial load is reported and leaves nothing cached, along two
 * paths. In the first, the fetcher's cache load fails with code 3. One 3000 action log is expected
 * and no 3001 log, and the placement stays unavailable even after a second of idling. In the
 * second, MainContext.loadInterstitial is called directly with the placement's config and its own
 * listener, which must hear exactly "failed:3". Each path arms its own failure with
 * StubHooks.failNextLoad before it loads.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.google.android.gms.ads.StubHooks;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdMobLoadFailTest extends GoogleAdsTestSupport {

    @Test
    public void aFailedLoadReachesTheLoadListenerAndLeavesThePlacementUnavailable() {
        StubHooks.failNextLoad(3);
        TelnonoAdFetcher.build().startInterstitialAdFetch("am_fail", null);
        assertTrue(await(() -> server.actionLogs(3000).size() == 1));
        // The idle gives a late success or retry time to appear, so the checks that follow see a
        // settled cache.
        idle(1000);
        assertFalse(Telnono.getInstance().hasAvailableAdSource("am_fail"));
        assertTrue(server.actionLogs(3001).isEmpty());

        // The cache drops the code; the SDK's direct load hands it to its listener.
        StubHooks.failNextLoad(3);
        List<String> heard = new ArrayList<>();
        // The cast holds only when the default context is a MainContext, and loadInterstitial is
        // reached through that type.
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        mainContext.loadInterstitial(AdPlacementManager.getInstance().getPlacement("am_fail"), new OnInterstitialLoadListener() {
            @Override
            public void onInterstitialLoadFailed(int code, String message) {
                heard.add("failed:" + code);
            }

            @Override
            public void onInterstitialLoadSuccess(InterstitialAd ad) {
                heard.add("loaded");
            }
        });
        assertTrue(await(() -> !heard.isEmpty()));
        // The singletonList proves the listener was called once, with the armed code, and never
        // with success.
        assertEquals(Collections.singletonList("failed:3"), heard);
        assertFalse(Telnono.getInstance().hasAvailableAdSource("am_fail"));
    }
}

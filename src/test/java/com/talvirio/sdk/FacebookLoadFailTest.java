/*
 * Arms a 1001 failure for the next Facebook load. The first interstitial load must be logged as
 * 3000 and cache nothing. The retry that follows must then fill the cache, giving a second 3000
 * log and one 3001.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.ads.StubHooks;

import org.junit.Test;

public class FacebookLoadFailTest extends SdkTestSupport {

    @Override
    protected String placements() {
        return "adserver/facebook.json";
    }

    @Test
    public void aFailedLoadEndsTheLoadAndTheRetryFillsTheCache() {
        StubHooks.nextLoadError = 1001;
        TelnonoAdFetcher.build().startInterstitialAdFetch("inter", null);
        assertTrue(await(() -> server.actionLogs(3000).size() == 1));
        // One second of idling is well short of the 5 s retry, so the cache is still empty when
        // checked.
        idle(1000);
        assertFalse(Telnono.getInstance().hasAvailableAdSource("inter"));
        // The load listener heard the failure, so the cache schedules its retry (5 s), which loads.
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("inter")));
        assertTrue(await(() -> server.actionLogs(3000).size() == 2 && server.actionLogs(3001).size() == 1));
    }
}

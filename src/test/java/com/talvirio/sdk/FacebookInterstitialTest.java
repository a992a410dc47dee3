/*
 * Caches a Facebook interstitial and shows it. After a short idle, the cache must be empty, the
 * listener must have heard impression then close, and the server must get one 3002 action log.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookInterstitialTest extends SdkTestSupport {

    @Override
    protected String placements() {
        return "adserver/facebook.json";
    }

    @Test
    public void interstitialCachesAndShows() {
        List<String> heard = new ArrayList<>();
        TelnonoAdFetcher.build().startInterstitialAdFetch("inter", null);
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("inter")));
        Telnono.getInstance().showInterstitialAd("inter", interstitialRecorder(heard));
        idle(200);
        assertFalse(Telnono.getInstance().hasAvailableAdSource("inter"));
        assertEquals(Arrays.asList("impression", "close"), heard);
        // The log is sent apart from the callbacks, so it is awaited instead of checked at once.
        assertTrue(await(() -> server.actionLogs(3002).size() == 1));
    }
}

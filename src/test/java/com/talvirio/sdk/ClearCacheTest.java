/*
 * Caches an interstitial, clears it with clearFixedDataForFeed and checks that it is gone. A
 * repeat fetch then gets no start callback until checkAndUpdateAd is called. After that call, a
 * third fetch caches again and its start listener is heard.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClearCacheTest extends SdkTestSupport {

    @Test
    public void clearingDropsTheCachedAdsAndLetsFetchingStartAgain() {
        List<String> heard = new ArrayList<>();
        TelnonoAdFetcher.build().startInterstitialAdFetch("clear1", startRecorder("clear1", heard));
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("clear1")));
        Telnono.getInstance().clearFixedDataForFeed("clear1");
        // Checked at once, so clearing empties the cache within the call.
        assertFalse(Telnono.getInstance().hasAvailableAdSource("clear1"));

        // A second fetch of a placement is ignored until checkAndUpdateAd clears the cache.
        TelnonoAdFetcher.build().startInterstitialAdFetch("clear1", startRecorder("clear1", heard));
        // Gives the ignored fetch time to call back if it were going to; only the first success
        // may be in the list.
        idle(500);
        assertEquals(Collections.singletonList("clear1:startSuccess"), heard);
        Telnono.getInstance().checkAndUpdateAd();
        TelnonoAdFetcher.build().startInterstitialAdFetch("clear1", startRecorder("clear1", heard));
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("clear1")));
        // Two entries: the first fetch and the one after checkAndUpdateAd; the ignored fetch added
        // none.
        assertEquals(2, heard.size());
    }
}

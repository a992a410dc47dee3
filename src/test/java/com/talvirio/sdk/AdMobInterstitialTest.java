/*
 * Fetches an AdMob interstitial for am_inter, waits until it is available, then shows it and
 * expects impression followed by close. After that the placement has no available source, and one
 * mediation impression log (action 3002) reaches the server.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdMobInterstitialTest extends GoogleAdsTestSupport {

    @Test
    public void cachesAndShowsAnAdMobInterstitial() {
        List<String> heard = new ArrayList<>();
        TelnonoAdFetcher.build().startInterstitialAdFetch("am_inter", startRecorder("am_inter", heard));
        assertTrue(heard.toString(), await(() -> Telnono.getInstance().hasAvailableAdSource("am_inter")));
        assertEquals(Arrays.asList("am_inter:startSuccess"), heard);

        // Clearing drops the fetch event, so that only show events are compared.
        heard.clear();
        Telnono.getInstance().showInterstitialAd("am_inter", interstitialRecorder(heard));
        assertTrue(await(() -> heard.size() == 2));
        assertEquals(Arrays.asList("impression", "close"), heard);
        assertFalse(Telnono.getInstance().hasAvailableAdSource("am_inter"));
        assertTrue(await(() -> server.actionLogs(3002).size() == 1));
    }
}

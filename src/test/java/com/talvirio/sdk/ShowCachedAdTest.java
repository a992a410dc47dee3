/*
 * Takes an interstitial and a rewarded video from fetch through show and play, checking the
 * listener events and the server requests each produces. A show on an empty cache must give one
 * error callback and nothing else. Both placements are then fetched in one chained fetcher call.
 * Each show must empty its placement's cache before any play happens.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShowCachedAdTest extends SdkTestSupport {

    @Test
    public void showsTheCachedAdAndEmptiesTheCache() {
        List<String> heard = new ArrayList<>();
        // Nothing has been fetched for inter3 yet, so this show gives a single callback, an error.
        Telnono.getInstance().showInterstitialAd("inter3", interstitialRecorder(heard));
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith("error"));

        heard.clear();
        TelnonoAdFetcher.build().startInterstitialAdFetch("inter3", null).startRewardedVideoAdFetch("reward3", null);
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("inter3")
                && Telnono.getInstance().hasAvailableAdSource("reward3")));
        Telnono.getInstance().showInterstitialAd("inter3", interstitialRecorder(heard));
        // The cache is already empty right after the show call, before the video is played; the
        // heard list is the failure message.
        assertFalse(heard.toString(), Telnono.getInstance().hasAvailableAdSource("inter3"));
        assertNotNull(playShownVideo(true));
        assertEquals(Arrays.asList("impression", "click", "close"), heard);
        // Action logs 2001 and 2002 must each arrive once, together with the impression and click
        // tracking requests for inter3.
        assertTrue(server.received().toString(), await(() -> server.actionLogs(2001).size() == 1
                && server.actionLogs(2002).size() == 1 && !server.received("/track/imp2-inter3").isEmpty()
                && !server.received("/track/clk-inter3").isEmpty()));
        assertEquals("inter3", server.actionLogs(2002).get(0).json().get("placementId").getAsString());

        heard.clear();
        Telnono.getInstance().showRewardedVideoAd("reward3", rewardedRecorder(heard));
        assertFalse(Telnono.getInstance().hasAvailableAdSource("reward3"));
        assertNotNull(playShownVideo());
        // For the rewarded video the reward is heard after close, as the last event.
        assertEquals(Arrays.asList("start", "finish", "close", "rewarded:10"), heard);
        assertTrue(server.received().toString(), await(() -> !server.received("/track/imp2-reward3").isEmpty()
                && !server.received("/track/complete-reward3").isEmpty()));
    }
}

/*
 * Caches an interstitial of placement policy2 while the video endpoint refuses, so the first round
 * of requests fails. The endpoint then answers again, and the test checks that later requests fill
 * the pools and that the ad shows.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talvirio.adserver.StandInAdServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A placement of policy "2.0.0": its high and low request pools.
 */
public class PolicyPoolsTest extends SdkTestSupport {

    @Test
    public void poolsFillAfterAFailedRoundAndShow() {
        server.setEndpointRefused(StandInAdServer.VIDEO_PATH, true);
        List<String> heard = new ArrayList<>();
        TelnonoAdFetcher.build().startInterstitialAdFetch("policy2", startRecorder("policy2", heard));
        assertTrue(await(() -> server.received(StandInAdServer.VIDEO_PATH).size() >= 2));
        idle(300);
        assertFalse(Telnono.getInstance().hasAvailableAdSource("policy2"));
        // The count after the failed round lets the next check show that new requests went out
        // once the refusals stopped.
        int failedRound = server.received(StandInAdServer.VIDEO_PATH).size();
        server.setEndpointRefused(StandInAdServer.VIDEO_PATH, false);
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("policy2")));
        assertTrue(server.received(StandInAdServer.VIDEO_PATH).size() > failedRound);
        // The cache start listener reports success exactly once and no failure, even though the
        // first round failed.
        assertEquals(Arrays.asList("policy2:startSuccess"), heard);

        heard.clear();
        Telnono.getInstance().showInterstitialAd("policy2", interstitialRecorder(heard));
        assertNotNull(playShownVideo());
        assertEquals(Arrays.asList("impression", "close"), heard);
    }
}

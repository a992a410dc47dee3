/*
 * Starts caching placement policy2spent and checks that it reports start success, yet never caches
 * an ad or sends a video request.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvirio.adserver.StandInAdServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A placement of policy "2.0.0" whose units have no tries: its rounds end before any request.
 */
public class PolicySpentUnitsTest extends SdkTestSupport {

    @Test
    public void roundsWithoutTriesEndQuietly() {
        List<String> heard = new ArrayList<>();
        TelnonoAdFetcher.build().startInterstitialAdFetch("policy2spent", startRecorder("policy2spent", heard));
        assertTrue(await(() -> !heard.isEmpty()));
        assertFalse(Telnono.getInstance().hasAvailableAdSource("policy2spent"));
        // A further second of looper time shows that no later round sends a request or calls the
        // listener again.
        idle(1000);
        assertEquals(Arrays.asList("policy2spent:startSuccess"), heard);
        assertTrue(server.received(StandInAdServer.VIDEO_PATH).isEmpty());
    }
}

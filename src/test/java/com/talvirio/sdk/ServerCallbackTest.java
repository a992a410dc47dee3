/*
 * Checks that a rewarded video shown after the server callback is switched on with the id user-42
 * makes the SDK post one JSON callback to the test server. That callback names the user, the
 * placement and the impression. The test enables the callback, fetches, waits for the cache, then
 * shows and plays the video before reading the request.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.talvirio.adserver.StandInAdServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ServerCallbackTest extends SdkTestSupport {

    @Test
    public void earnedRewardSendsTheCallbackWithTheUserId() {
        Telnono.getInstance().setServerCallbackEnable(true, "user-42");
        TelnonoAdFetcher.build().startRewardedVideoAdFetch("reward1", null);
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("reward1")));
        List<String> heard = new ArrayList<>();
        Telnono.getInstance().showRewardedVideoAd("reward1", rewardedRecorder(heard));
        assertNotNull(playShownVideo());
        // The app listener's reward of 10 is checked before the server side, so a lost reward and
        // a lost callback fail at different asserts.
        assertTrue(heard.contains("rewarded:10"));
        // Exactly one callback request must arrive; a repeated post would fail the size check.
        assertTrue(await(() -> server.received(StandInAdServer.CALLBACK_PATH).size() == 1));
        JsonObject callback = server.received(StandInAdServer.CALLBACK_PATH).get(0).json();
        assertEquals("user-42", callback.get("userId").getAsString());
        assertEquals("reward1", callback.get("placementId").getAsString());
        assertEquals("i-reward1", callback.get("impid").getAsString());
    }
}

/*
 * Turns on server callbacks for "user-7", caches an AdMob rewarded ad, shows it and checks the
 * listener order start, rewarded:10, close. After the show the placement is empty. The first
 * request to the callback path must carry the placement id and that user id in its JSON.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvirio.adserver.StandInAdServer;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdMobRewardedTest extends GoogleAdsTestSupport {

    @Test
    public void cachesShowsAndPaysAnAdMobRewardedAd() {
        // This must come before the show so the reward is also sent to the server with this user
        // id.
        Telnono.getInstance().setServerCallbackEnable(true, "user-7");
        TelnonoAdFetcher.build().startRewardedVideoAdFetch("am_reward", null);
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("am_reward")));

        List<String> heard = new ArrayList<>();
        Telnono.getInstance().showRewardedVideoAd("am_reward", rewardedRecorder(heard));
        assertTrue(await(() -> heard.contains("close")));
        assertEquals(Arrays.asList("start", "rewarded:10", "close"), heard);
        // A shown ad is removed from the cache.
        assertFalse(Telnono.getInstance().hasAvailableAdSource("am_reward"));
        // The callback request is sent apart from the listener, so it is awaited rather than read
        // at once.
        assertTrue(await(() -> !server.received(StandInAdServer.CALLBACK_PATH).isEmpty()));
        JsonObject callback = server.received(StandInAdServer.CALLBACK_PATH).get(0).json();
        assertEquals("am_reward", callback.get("placementId").getAsString());
        assertEquals("user-7", callback.get("userId").getAsString());
    }
}

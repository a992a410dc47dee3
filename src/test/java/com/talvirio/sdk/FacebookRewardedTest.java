/*
 * Caches a Facebook rewarded ad, shows it, and fires a click through the listener StubHooks kept
 * from the show. The listener must hear click, start, finish, a reward of 0 and close, in that
 * order. Afterwards the cache must be empty, and the server must get one 3002 and one 3003 action
 * log.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.ads.StubHooks;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookRewardedTest extends SdkTestSupport {

    @Override
    protected String placements() {
        return "adserver/facebook.json";
    }

    @Test
    public void rewardedCachesShowsAndPaysItsReward() {
        List<String> heard = new ArrayList<>();
        TelnonoAdFetcher.build().startRewardedVideoAdFetch("reward", null);
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("reward")));
        Telnono.getInstance().showRewardedVideoAd("reward", rewardedRecorder(heard));
        // The user taps the ad as it opens.
        StubHooks.lastListener.onAdClicked(null);
        idle(200);
        assertFalse(Telnono.getInstance().hasAvailableAdSource("reward"));
        // The adapter reports every Facebook reward as "0".
        assertEquals(Arrays.asList("click", "start", "finish", "rewarded:0", "close"), heard);
        // Both logs are awaited together, since they arrive apart from the listener callbacks.
        assertTrue(await(() -> server.actionLogs(3002).size() == 1 && server.actionLogs(3003).size() == 1));
    }
}

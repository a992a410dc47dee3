/*
 * Checks the wait-for-cache listener. The listener for inter2 is called once with the placement id
 * when that cache fills. The one for reward2 was removed before the fetch and is never called,
 * though both caches fill.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WaitCacheTest extends SdkTestSupport {

    @Test
    public void waitListenerHearsTheFilledCacheOnceAndNotAfterRemoval() {
        List<String> waits = new ArrayList<>();
        assertFalse(Telnono.getInstance().hasAvailableAdSource("inter2"));
        Telnono.getInstance().waitAdCacheForSuccess("inter2", waits::add);
        Telnono.getInstance().waitAdCacheForSuccess("reward2", waits::add);
        Telnono.getInstance().removeWaitAdCacheListener("reward2");
        TelnonoAdFetcher.build().startInterstitialAdFetch("inter2", null).startRewardedVideoAdFetch("reward2", null);
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("inter2")
                && Telnono.getInstance().hasAvailableAdSource("reward2")));
        // An extra half second of looper time gives any late or repeated wait callback time to
        // arrive before the list is compared.
        idle(500);
        assertEquals(Collections.singletonList("inter2"), waits);
    }
}

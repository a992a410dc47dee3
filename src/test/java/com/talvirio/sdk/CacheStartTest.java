/*
 * Starts caching for four formats through one chained fetcher. Each placement must fill its cache,
 * and each start listener must report startSuccess exactly once.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CacheStartTest extends SdkTestSupport {

    @Test
    public void eachFormatStartsCachingAndFillsItsCache() {
        List<String> heard = new ArrayList<>();
        // Each call returns the fetcher, and each size setting is placed just before the fetch of
        // its format.
        TelnonoAdFetcher.build()
                .startInterstitialAdFetch("inter1", startRecorder("inter1", heard))
                .startRewardedVideoAdFetch("reward1", startRecorder("reward1", heard))
                .bannerSize(1).startBannerFetch("banner1", startRecorder("banner1", heard))
                .nativeSize(320, 250).startNativeAdFetch("native1", 2, startRecorder("native1", heard));
        for (String pid : new String[]{"inter1", "reward1", "banner1", "native1"}) {
            assertTrue(pid + " " + heard, await(() -> Telnono.getInstance().hasAvailableAdSource(pid)));
            assertTrue(pid + " " + heard, heard.contains(pid + ":startSuccess"));
        }
        // Four entries for four placements means no start callback fired twice and none reported
        // anything else.
        assertEquals(4, heard.size());
    }
}

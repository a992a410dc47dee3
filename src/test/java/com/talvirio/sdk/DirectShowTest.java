/*
 * Shows cached ads through the by-object showInterstitial and showRewardedVideo. Each
 * AiadInterstitial or AiadRewardedVideo is built from a placement id and the ad id of the source
 * AdPlacementManager currently holds. Both shows must play a video and report their callbacks in
 * order. An unknown placement id must fail with 2001 and the placement "capped" with 2009. Both
 * failures are checked with no wait, so they are reported within the show calls.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.export.entity.AiadInterstitial;
import com.talvirio.sdk.export.entity.AiadRewardedVideo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The deprecated shows of an ad that the SDK holds, by its ad id.
 */
public class DirectShowTest extends SdkTestSupport {

    @Test
    public void directShowsReachTheAdapterAndRefuseUnknownOrCappedPlacements() {
        TelnonoAdFetcher.build().startInterstitialAdFetch("inter1", null).startRewardedVideoAdFetch("reward1", null)
                .startRewardedVideoAdFetch("capped", null);
        assertTrue(await(() -> Telnono.getInstance().hasAvailableAdSource("inter1")
                && Telnono.getInstance().hasAvailableAdSource("reward1") && Telnono.getInstance().hasAvailableAdSource("capped")));
        List<String> heard = new ArrayList<>();

        AiadInterstitial interstitial = new AiadInterstitial();
        interstitial.setPlacementId("inter1");
        // The ad id must match the cached source, so it is read from the placement manager only
        // after the cache fills.
        interstitial.setAdId(AdPlacementManager.getInstance().getCurrentInterstitialPlacementSource("inter1").getAdId());
        Telnono.getInstance().showInterstitial(interstitial, interstitialRecorder(heard));
        // The callbacks are checked only after the shown video has been played.
        assertNotNull(playShownVideo());
        assertEquals(Arrays.asList("impression", "close"), heard);

        heard.clear();
        AiadRewardedVideo rewarded = new AiadRewardedVideo();
        rewarded.setPlacementId("reward1");
        rewarded.setAdId(AdPlacementManager.getInstance().getCurrentRewardVideoPlacementSource("reward1").getAdId());
        Telnono.getInstance().showRewardedVideo(rewarded, rewardedRecorder(heard));
        assertNotNull(playShownVideo());
        // Here the reward of 10 comes after close, unlike the AdMob rewarded order, where it comes
        // before close.
        assertEquals(Arrays.asList("start", "finish", "close", "rewarded:10"), heard);

        heard.clear();
        // Only the placement id changes; the ad id taken from inter1 stays.
        interstitial.setPlacementId("unknown");
        Telnono.getInstance().showInterstitial(interstitial, interstitialRecorder(heard));
        rewarded.setPlacementId("capped");
        // capped has a cached ad, so its 2009 cannot come from an empty cache.
        rewarded.setAdId(AdPlacementManager.getInstance().getCurrentRewardVideoPlacementSource("capped").getAdId());
        Telnono.getInstance().showRewardedVideo(rewarded, rewardedRecorder(heard));
        assertEquals(Arrays.asList("error:2001", "error:2009"), heard);
    }
}

/*
 * Loads a full-screen video for full1 directly through MainContext, then shows it through the
 * Telnono facade. The show must report start, finish, close, and the ad must be spent afterwards.
 * For each placement, hasAvailableAdSource is called with its result ignored, and the test waits
 * until AdPlacementManager returns the placement before using it. For full2 the show alone must
 * report 2007 once. videoRecorder turns each OnVideoShowListener callback into a string in a
 * shared list.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.listener.OnVideoLoadListener;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.listener.OnVideoShowListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A full-screen video that the SDK's main context has loaded, shown through the facade.
 */
public class FullScreenVideoTest extends SdkTestSupport {

    @Test
    public void fullScreenVideoThatTheSdkHoldsIsShown() {
        // The return value is dropped; what matters is the wait below for the placement config.
        Telnono.getInstance().hasAvailableAdSource("full1");
        assertTrue(await(() -> AdPlacementManager.getInstance().getPlacement("full1") != null));
        List<String> heard = new ArrayList<>();
        ((MainContext) ContextProxy.getDefaultContext()).loadFullScreenVideo(
                AdPlacementManager.getInstance().getPlacement("full1"), new OnVideoLoadListener() {
                    @Override
                    public void onLoadSuccess(VideoAd ad) {
                        heard.add("loaded");
                    }

                    @Override
                    public void onLoadFailed(int code, String message) {
                        heard.add("failed:" + code);
                    }
                });
        // Availability is awaited first; the list must then hold only "loaded", so the load
        // succeeded once and never failed.
        assertTrue(await(() -> Telnono.getInstance().isFullScreenVideoAvailable("full1")));
        assertEquals(Collections.singletonList("loaded"), heard);
        heard.clear();
        Telnono.getInstance().showFullScreenVideo("full1", videoRecorder(heard));
        // The callbacks are read only after playShownVideo returns a non-null result.
        assertNotNull(playShownVideo());
        assertEquals(Arrays.asList("start", "finish", "close"), heard);
        // A shown video is spent, so the placement is no longer available.
        assertFalse(Telnono.getInstance().isFullScreenVideoAvailable("full1"));

        // The only unit of full2 has no adapter: one show gets one error.
        Telnono.getInstance().hasAvailableAdSource("full2");
        assertTrue(await(() -> AdPlacementManager.getInstance().getPlacement("full2") != null));
        heard.clear();
        Telnono.getInstance().showFullScreenVideo("full2", videoRecorder(heard));
        // Checked at once with no wait, so the error is reported within the show call, and only
        // once.
        assertEquals(Collections.singletonList("error:2007"), heard);
    }


    /**
     * Records each callback as a word; an error adds "error:" plus its code, such as "error:2007".
     * "playing" and "click" are recorded too, but no expected list here contains them, so any such
     * callback makes the checks fail.
     */
    private static OnVideoShowListener videoRecorder(List<String> heard) {
        return new OnVideoShowListener() {
            @Override
            public void onVideoStart() {
                heard.add("start");
            }

            @Override
            public void onVideoPlaying() {
                heard.add("playing");
            }

            @Override
            public void onVideoFinish() {
                heard.add("finish");
            }

            @Override
            public void onVideoClose() {
                heard.add("close");
            }

            @Override
            public void onVideoClick() {
                heard.add("click");
            }

            @Override
            public void onVideoError(int errorCode, String errorMsg) {
                heard.add("error:" + errorCode);
            }
        };
    }
}

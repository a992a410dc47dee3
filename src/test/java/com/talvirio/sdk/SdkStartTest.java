/*
 * Checks the SDK's facade before, during and after init, so it runs its own server in setUp rather
 * than SdkTestSupport's, which would init the SDK first. Calls made before init are ignored or
 * fail, and init from a worker thread leaves the SDK off. Init on the test's main thread makes the
 * SDK available and registers its contexts under their keys.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvirio.adserver.StandInAdServer;
import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.log.ActionLogContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    private StandInAdServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer("adserver/placements.json");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void initRunsOnlyOnTheMainThreadAndRegistersTheContexts() throws Exception {
        Telnono telnono = Telnono.getInstance();
        List<String> heard = new ArrayList<>();
        // Before init the facade does nothing.
        assertFalse(telnono.isSDKAvailable());
        assertFalse(telnono.hasAvailableAdSource("inter1"));
        // This show call records nothing; the only entry in heard is the fetch's failure with code
        // -1.
        telnono.showRewardedVideoAd("reward1", SdkTestSupport.rewardedRecorder(heard));
        TelnonoAdFetcher.build().startInterstitialAdFetch("inter1", SdkTestSupport.startRecorder("inter1", heard));
        assertEquals(Collections.singletonList("inter1:startFailed:-1"), heard);
        // None of the calls above reached the server.
        assertTrue(server.received().isEmpty());

        Thread worker = new Thread(() -> telnono.init(RuntimeEnvironment.getApplication(), "token-1", "key-1"));
        worker.start();
        // join waits for the worker's init to return before the checks that it had no effect.
        worker.join();
        assertFalse(telnono.isSDKAvailable());
        assertNull(ContextProxy.getDefaultContext());

        // Robolectric runs the test on the main looper's thread, so this init is the one that
        // takes effect.
        SdkTestSupport.initSdk(RuntimeEnvironment.getApplication());
        assertTrue(telnono.isSDKAvailable());
        MainContext main = (MainContext) ContextProxy.getDefaultContext();
        assertNotNull(main);
        assertEquals("token-1", main.getAppInfo().getToken());
        // The action log context is checked for its type; the keys below are only checked to be
        // registered.
        assertTrue(ContextProxy.getNoxContext("aiad_action_log_context") instanceof ActionLogContext);
        for (String key : new String[]{"aiad_init_context", "aiad_rewarded_context", "aiad_native_context",
                "aiad_video_context", "aiad_sa_proxy_context", "aiad_mediation_action_log_context",
                "aiad_popular_game_context", "aiad_interstitial_context", "aiad_banner_context",
                "aiad_config_request_context"}) {
            assertNotNull(key, ContextProxy.getNoxContext(key));
        }
    }
}

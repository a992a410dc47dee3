/*
 * Checks how placement configs are fetched and stored. A refused config request is retried until
 * the placement lands in both ConfigCache and AdPlacementManager, and a placement the server lacks
 * stops after its retries. The test host switch changes the config URL, and a config without a
 * policy code yields empty pools. configRequests counts the server's config requests by the
 * placementId in their JSON body.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.talvirio.adserver.StandInAdServer;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.crazycache.config.PlacementConfigRequest;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.setting.endpoints.AdSettings;

import org.junit.Test;

public class PlacementConfigTest extends SdkTestSupport {

    @Test
    public void placementConfigLandsInTheCachesAndARefusedOneIsRetried() throws InterruptedException {
        // The first request is refused and its retry succeeds; the looper, which delivers the
        // refusal, runs only once the server answers again.
        server.setEndpointRefused(StandInAdServer.CONFIG_PATH, true);
        // A lookup made before any config is cached returns false and starts the config request.
        assertFalse(Telnono.getInstance().hasAvailableAdSource("inter1"));
        // Polls for at most 1500 × 10 ms = 15 s of real time with sleep alone, leaving the looper
        // stopped until the first request is seen.
        for (int i = 0; i < 1500 && configRequests("inter1") == 0; i++) {
            Thread.sleep(10);
        }
        server.setEndpointRefused(StandInAdServer.CONFIG_PATH, false);
        assertTrue(await(() -> AdPlacementManager.getInstance().getPlacement("inter1") != null));
        // Exactly two requests: the refused one and its single retry.
        assertEquals(2, configRequests("inter1"));
        assertEquals(5, ConfigCache.getInstance().getPlacement("inter1").getAdType().intValue());
        assertEquals("inter1", server.received(StandInAdServer.CONFIG_PATH).get(0).json().get("placementId").getAsString());

        Telnono.getInstance().hasAvailableAdSource("unknown");
        // ConfigRequestCallback retries a failed request three times, however many retries the
        // requests before it took.
        assertTrue(await(() -> configRequests("unknown") == 4));
        idle(500);
        // Another 500 ms of looper time leaves the count at 4, one request and three retries, so
        // no further retry follows.
        assertEquals(4, configRequests("unknown"));
        assertNull(ConfigCache.getInstance().getPlacement("unknown"));
        assertNull(AdPlacementManager.getInstance().getPlacement("unknown"));
    }

    @Test
    public void testHostIsTheUrlThatTheConfigRequestReads() {
        Telnono.getInstance().setTestHost(true);
        String url = PlacementConfigRequest.create(ContextProxy.getDefaultContext()).getUrl();
        // The request's URL is AdSettings.configUrl itself, and it carries the HTTP method as a
        // "POST:" prefix before the host.
        assertEquals(AdSettings.configUrl, url);
        assertTrue(url.startsWith("POST:http://ssp.sdk-test.example/"));
        assertTrue(AdSettings.ACTION_LOG_URL.startsWith("POST:http://ssp.sdk-test.example/"));
    }

    @Test
    public void aConfigWithoutPolicyCodeHasNoPools() {
        PlacementEntity placement = new Gson().fromJson("{\"adType\":5,\"telnonoMediationConfig\":{}}", PlacementEntity.class);
        ConfigCache.getInstance().putPlacement("no-policy", placement);
        // Both pool getters return empty collections, not null, for a placement with no policy
        // code.
        assertTrue(ConfigCache.getInstance().getHighPoolAdUnits("no-policy").isEmpty());
        assertTrue(ConfigCache.getInstance().getLowPoolAdUnits("no-policy").isEmpty());
    }

    private int configRequests(String pid) {
        int n = 0;
        for (StandInAdServer.Received r : server.received(StandInAdServer.CONFIG_PATH)) {
            if (pid.equals(r.json().get("placementId").getAsString())) {
                n++;
            }
        }
        return n;
    }
}

package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvirio.adserver.StandInAdServer;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.crazycache.config.PlacementConfigRequest;
import com.talvirio.sdk.setting.endpoints.AdSettings;

import org.junit.Test;

public class PlacementConfigTest extends SdkTestSupport {

    @Test
    public void placementConfigLandsInTheCachesAndARefusedOneIsRetried() {
        assertFalse(Telnono.getInstance().hasAvailableAdSource("inter1"));
        assertTrue(await(() -> AdPlacementManager.getInstance().getPlacement("inter1") != null));
        assertEquals(5, ConfigCache.getInstance().getPlacement("inter1").getAdType().intValue());
        assertEquals("inter1", server.received(StandInAdServer.CONFIG_PATH).get(0).json().get("placementId").getAsString());

        Telnono.getInstance().hasAvailableAdSource("unknown");
        // ConfigRequestCallback retries a failed request three times.
        assertTrue(await(() -> configRequests("unknown") == 4));
        idle(500);
        assertEquals(4, configRequests("unknown"));
        assertNull(ConfigCache.getInstance().getPlacement("unknown"));
        assertNull(AdPlacementManager.getInstance().getPlacement("unknown"));
    }

    @Test
    public void testHostIsTheUrlThatTheConfigRequestReads() {
        Telnono.getInstance().setTestHost(true);
        String url = PlacementConfigRequest.create(ContextProxy.getDefaultContext()).getUrl();
        assertEquals(AdSettings.configUrl, url);
        assertTrue(url.startsWith("POST:http://ssp.sdk-test.example/"));
        assertTrue(AdSettings.ACTION_LOG_URL.startsWith("POST:http://ssp.sdk-test.example/"));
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

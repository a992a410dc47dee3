package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.talvirio.adserver.StandInAdServer;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.ads.listener.OnNativeAdListener;
import com.talvirio.sdk.ads.nativead.NativeContext;
import com.talvirio.sdk.common.AppUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.crazycache.config.PlacementConfigRequest;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.setting.endpoints.AdSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's work with its server after init: placement config, action logs, opening ad links.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkServerJobsTest {

    private StandInAdServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer();
        SdkTestSupport.initSdk();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void placementConfigLandsInTheCachesAndARefusedOneIsRetried() {
        assertFalse(Telnono.getInstance().hasAvailableAdSource("inter1"));
        assertTrue(SdkTestSupport.await(() -> AdPlacementManager.getInstance().getPlacement("inter1") != null));
        assertEquals(5, ConfigCache.getInstance().getPlacement("inter1").getAdType().intValue());
        assertEquals("inter1", server.received(StandInAdServer.CONFIG_PATH).get(0).json().get("placementId").getAsString());

        Telnono.getInstance().hasAvailableAdSource("unknown");
        // ConfigRequestCallback retries a failed request three times.
        assertTrue(SdkTestSupport.await(() -> configRequests("unknown") == 4));
        SdkTestSupport.idle(500);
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

    @Test
    public void impressionAndClickSendTheActionLogAndTheTrackers() {
        NativeAd ad = loadNative();
        Telnono.getInstance().adImpression(ad);
        Telnono.getInstance().adClick(ad);
        assertTrue(SdkTestSupport.await(() -> server.actionLogs(2001).size() == 1 && server.actionLogs(2002).size() == 1
                && !server.received("/track/imp-native1").isEmpty() && !server.received("/track/clk-native1").isEmpty()));
        assertEquals("native1", server.actionLogs(2001).get(0).json().get("placementId").getAsString());
        assertEquals("i-native1", server.actionLogs(2002).get(0).json().get("impid").getAsString());
        assertEquals("key-1", server.actionLogs(2002).get(0).json().get("appkey").getAsString());
        // A native impression counts once per ad.
        Telnono.getInstance().adImpression(ad);
        SdkTestSupport.idle(500);
        assertEquals(1, server.actionLogs(2001).size());
    }

    @Test
    public void adLinkIsFollowedThroughRedirectsAndOpened() {
        NativeAd ad = loadNative();
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        AppUtils.openAd(RuntimeEnvironment.getApplication(), ad, recorder(heard));
        assertTrue(SdkTestSupport.await(() -> !heard.isEmpty()));
        assertEquals("openSuccess", heard.get(0));
        Intent opened = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server.baseUrl() + "/land/native1", opened.getDataString());

        heard.clear();
        ad.setLinkUrl(server.baseUrl() + "/click/store");
        AppUtils.openAd(RuntimeEnvironment.getApplication(), ad, recorder(heard));
        assertTrue(SdkTestSupport.await(() -> !heard.isEmpty()));
        assertEquals("openSuccess", heard.get(0));
        opened = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", opened.getDataString());

        heard.clear();
        ad.setLinkUrl(server.baseUrl() + "/click/broken");
        AppUtils.openAd(RuntimeEnvironment.getApplication(), ad, recorder(heard));
        assertTrue(SdkTestSupport.await(() -> !heard.isEmpty()));
        assertEquals("openFailed:2003", heard.get(0));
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

    /** Loads the placement's native ad through the SDK's native context, as the Telnono adapter does. */
    private NativeAd loadNative() {
        Telnono.getInstance().hasAvailableAdSource("native1");
        assertTrue(SdkTestSupport.await(() -> AdPlacementManager.getInstance().getPlacement("native1") != null));
        List<NativeAd> loaded = new ArrayList<>();
        NativeContext nativeContext = (NativeContext) ContextProxy.getNoxContext("aiad_native_context");
        nativeContext.loadNativeAd(new AdSize(), Collections.singletonList("native1"), new OnNativeAdListener() {
            @Override
            public void onNativeAdLoadSuccess(List<NativeAd> ads) {
                loaded.addAll(ads);
            }

            @Override
            public void onNativeAdLoadFailed(NoxEvent event) {
            }
        });
        assertTrue(SdkTestSupport.await(() -> !loaded.isEmpty()));
        assertNotNull(loaded.get(0).getAdId());
        return loaded.get(0);
    }

    private static OnAdClickOpenListener recorder(List<String> heard) {
        return new OnAdClickOpenListener() {
            @Override
            public void openSuccess() {
                heard.add("openSuccess");
            }

            @Override
            public void openFailed(int errorCode, String errorMsg) {
                heard.add("openFailed:" + errorCode);
            }
        };
    }
}

/*
 * Checks that an impression and a click on a loaded native ad reach the test server as one action
 * log each, of types 2001 and 2002, and as hits on the ad's own tracker paths. It also checks that
 * the logged entities carry the placement, the impression ID and the app key.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvirio.sdk.ads.entity.NativeAd;

import org.junit.Test;

public class ActionLogTest extends SdkTestSupport {

    @Test
    public void impressionAndClickSendTheActionLogAndTheTrackers() {
        NativeAd ad = loadNative();
        Telnono.getInstance().adImpression(ad);
        Telnono.getInstance().adClick(ad);
        assertTrue(await(() -> server.actionLogs(2001).size() == 1 && server.actionLogs(2002).size() == 1
                && !server.received("/track/imp-native1").isEmpty() && !server.received("/track/clk-native1").isEmpty()));
        assertEquals("native1", server.actionLogs(2001).get(0).json().get("placementId").getAsString());
        assertEquals("i-native1", server.actionLogs(2002).get(0).json().get("impid").getAsString());
        assertEquals("key-1", server.actionLogs(2002).get(0).json().get("appkey").getAsString());
        // A native impression counts once per ad, and one of a placement with no config is skipped.
        Telnono.getInstance().adImpression(ad);
        NativeAd unconfigured = new NativeAd();
        unconfigured.setPlacementId("unconfigured");
        Telnono.getInstance().adImpression(unconfigured);
        // With no log expected, there is nothing to await, so the test idles briefly before
        // counting.
        idle(500);
        assertEquals(1, server.actionLogs(2001).size());
    }
}

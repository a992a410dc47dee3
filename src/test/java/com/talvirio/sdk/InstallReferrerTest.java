/*
 * Sends the store's install-referrer broadcast before the SDK starts, then checks that the stored
 * referrer reaches the server in the first config request. The test runs its own server rather
 * than SdkTestSupport's setup, because the broadcast has to come before init.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talvirio.adserver.StandInAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    @Test
    public void referrerThatTheReceiverStoresTravelsWithTheNextRequest() throws Exception {
        try (StandInAdServer server = SdkTestSupport.startServer("adserver/placements.json")) {
            Intent install = new Intent("com.android.vending.INSTALL_REFERRER");
            install.putExtra("referrer", "utm_source=store&utm_medium=ad");
            RuntimeEnvironment.getApplication().sendBroadcast(install);
            SdkTestSupport.idle(100);

            SdkTestSupport.initSdk(RuntimeEnvironment.getApplication());
            Telnono.getInstance().hasAvailableAdSource("inter1");
            assertTrue(SdkTestSupport.await(() -> !server.received(StandInAdServer.CONFIG_PATH).isEmpty()));
            // The referrer is expected URL-encoded, with = as %3D and & as %26, under
            // userInfo.installChannel.
            assertEquals("utm_source%3Dstore%26utm_medium%3Dad", server.received(StandInAdServer.CONFIG_PATH).get(0)
                    .json().getAsJsonObject("userInfo").get("installChannel").getAsString());
        }
    }
}

/*
 * Opens a native ad's link through AppUtils.openAd and checks where it lands for three links: a
 * plain landing page, a link that redirects to the store, and one that fails. A final case checks
 * that the loading dialog closes after a failed lookup when no listener is given.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.common.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OpenAdLinkTest extends SdkTestSupport {

    @Test
    public void adLinkIsFollowedThroughRedirectsAndOpened() {
        NativeAd ad = loadNative();
        // The list is synchronized, so the listener's adds and the test's reads of it go through
        // one lock.
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        AppUtils.openAd(RuntimeEnvironment.getApplication(), ad, recorder(heard));
        assertTrue(await(() -> !heard.isEmpty()));
        assertEquals("openSuccess", heard.get(0));
        // Robolectric hands out each started intent once, so the later call sees only the intent
        // of the second open.
        Intent opened = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server.baseUrl() + "/land/native1", opened.getDataString());

        heard.clear();
        // The same ad is reused with a new link, so only the link decides how each open ends.
        ad.setLinkUrl(server.baseUrl() + "/click/store");
        AppUtils.openAd(RuntimeEnvironment.getApplication(), ad, recorder(heard));
        assertTrue(await(() -> !heard.isEmpty()));
        assertEquals("openSuccess", heard.get(0));
        opened = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", opened.getDataString());

        heard.clear();
        ad.setLinkUrl(server.baseUrl() + "/click/broken");
        AppUtils.openAd(RuntimeEnvironment.getApplication(), ad, recorder(heard));
        assertTrue(await(() -> !heard.isEmpty()));
        // The broken link ends in openFailed with code 2003 instead of an opened intent.
        assertEquals("openFailed:2003", heard.get(0));

        // With no listener, a failed lookup still closes the loading dialog.
        NativeAd unknown = new NativeAd();
        unknown.setPlacementId("no-such-placement");
        AppUtils.openAd(Robolectric.buildActivity(Activity.class).setup().get(), unknown, null);
        // The dialog is already showing when openAd returns, and it must close once the lookup for
        // the unknown placement fails.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(await(() -> !ShadowDialog.getLatestDialog().isShowing()));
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

package com.talvirio.sdk;

import android.app.Activity;
import android.content.Context;

import org.robolectric.Robolectric;

/**
 * The SDK started on an Activity (AdMob's rewarded show needs one) against the stand-in server's
 * AdMob and GoogleDFP placements, which the Google Mobile Ads stand-ins fill.
 */
public abstract class GoogleAdsTestSupport extends SdkTestSupport {

    protected Activity activity;

    @Override
    protected String placements() {
        return "adserver/google.json";
    }

    @Override
    protected Context initContext() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        return activity;
    }
}

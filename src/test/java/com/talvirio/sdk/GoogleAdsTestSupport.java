package com.talvirio.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    /** The shown TextView under root whose text is the given one, or null. */
    static TextView shownText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

// A stand-in for Facebook Audience Network 5.x (com.facebook.ads), which can't be had here.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;

/** render() gives a plain view with the advertiser name, bound as registerViewForInteraction binds. */
public class NativeBannerAdView {

    public enum Type { HEIGHT_100 }

    /**
     * Ignores type, which the real SDK uses to size its template.
     */
    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type) {
        FrameLayout view = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setText(nativeBannerAd.getAdvertiserName());
        view.addView(title);
        nativeBannerAd.registerViewForInteraction(view, null, Collections.singletonList(title));
        return view;
    }
}

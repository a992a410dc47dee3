// A stand-in for Facebook Audience Network 5.x (com.facebook.ads), which can't be had here.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
        super(placementId);
    }

    /**
     * Ignores view, which the real SDK uses as the container it tracks the impression on.
     */
    public void registerViewForInteraction(View view, ImageView iconView, List<View> clickableViews) {
        register(iconView, clickableViews);
    }
}

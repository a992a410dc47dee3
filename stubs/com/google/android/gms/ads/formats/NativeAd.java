// A stand-in for Google Mobile Ads, which can't be had here: only the nested types of native ads.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }

    public abstract static class AdChoicesInfo {
    }
}

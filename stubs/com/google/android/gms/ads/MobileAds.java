// A stand-in for Google Mobile Ads, which can't be had here: the marker class the adapters look
// for, with the two calls of AdMob's init. Both do nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }

    public static void setAppMuted(boolean muted) {
    }
}

// A stand-in for Google Mobile Ads, which can't be had here: the stand-in ads have no video.
package com.google.android.gms.ads;

public final class VideoController {

    public boolean hasVideoContent() {
        return false;
    }
}

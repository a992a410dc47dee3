package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.entity.AiadBanner;

/**
 * Implemented by Unity C# (AndroidJavaProxy); one object per banner, carrying its ID, size in dp
 * and position in px.
 */
public interface NoxAdBannerListener {

    String getBannerID();

    int getSizeWidth();

    int getSizeHeight();

    int getPoX();

    int getPoY();

    int getFixedPos();

    int getOffsetX();

    int getOffsetY();

    /**
     * These run the C# side on whichever Java thread calls them, not on Unity's main thread.
     */
    void onAdLoaded(AiadBanner ad);

    void onAdError(int errorCode, String errorMsg);

    void onAdImpression();

    void onAdClick();
}

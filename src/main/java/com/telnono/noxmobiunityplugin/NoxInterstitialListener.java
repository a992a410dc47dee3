/*
 * Unity-side listener that carries the load callbacks of the export OnInterstitialLoadListener and
 * the show events of OnInterstitialShowListener with the same signatures, though it extends
 * neither.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.entity.AiadInterstitial;

/**
 * Implemented by Unity C# (AndroidJavaProxy).
 */
public interface NoxInterstitialListener {

    void onInterstitialLoadSuccess(AiadInterstitial ad);

    void onInterstitialLoadFailed(int errorCode, String errorMsg);

    void onInterstitialImpression();

    void onInterstitialClick();

    void onInterstitialError(int code, String msg);

    void onInterstitialClose();
}

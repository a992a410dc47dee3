/*
 * Adds nothing to NoxAd; the subtype alone marks an interstitial.
 */
package com.talvirio.sdk.export.entity;

import com.talvirio.sdk.ads.entity.NoxAd;

public class AiadInterstitial extends NoxAd {
}

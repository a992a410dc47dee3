/*
 * Adds nothing to NoxAd; the subtype alone marks a rewarded video.
 */
package com.talvirio.sdk.export.entity;

import com.talvirio.sdk.ads.entity.NoxAd;

public class AiadRewardedVideo extends NoxAd {
}

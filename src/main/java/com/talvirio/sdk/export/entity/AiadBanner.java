/*
 * A banner entity type that adds nothing to what NoxAd declares.
 */
package com.talvirio.sdk.export.entity;

import com.talvirio.sdk.ads.entity.NoxAd;

public class AiadBanner extends NoxAd {
}

package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.base.callback.ResultListener;
import com.talvirio.sdk.entity.KSAdEntity;

/**
 * Gets the result code of opening an ad in the market.
 */
public interface OnAdOpenListener extends ResultListener<KSAdEntity> {
}

/*
 * Banner-specific context node that passes its parent context and Android context straight to
 * BaseContext.
 */
package com.talvirio.sdk.ads.banner;

import android.content.Context;

import com.talvirio.sdk.common.context.BaseContext;

public class BannerContext extends BaseContext {

    public BannerContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
    }
}

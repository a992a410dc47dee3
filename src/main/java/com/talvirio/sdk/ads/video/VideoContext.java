package com.talvirio.sdk.ads.video;

import android.content.Context;

import com.talvirio.sdk.common.context.BaseContext;

/**
 * Registered as "aiad_video_context"; it holds no state of its own.
 */
public class VideoContext extends BaseContext {

    /**
     * All behaviour comes from BaseContext, built with this parent and Android context.
     */
    public VideoContext(BaseContext parent, Context context) {
        super(parent, context);
    }
}

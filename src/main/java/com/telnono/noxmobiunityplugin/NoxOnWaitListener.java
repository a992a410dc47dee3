package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.listener.OnWaitListener;

/**
 * Implemented by Unity C# (AndroidJavaProxy); handed to the SDK as it is.
 */
public interface NoxOnWaitListener extends OnWaitListener {
}

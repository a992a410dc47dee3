/*
 * Receives a native request's NoxEvent together with a List of AiadNative, so one call may deliver
 * several ads.
 */
package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.NoxEvent;

import java.util.List;

public interface RequestNativeListener {

    void onRequestFinish(NoxEvent event, List<AiadNative> natives);
}

/*
 * Receives a template native request's NoxEvent with a single AiadNative, unlike the list-based
 * RequestNativeListener.
 */
package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.NoxEvent;

public interface RequestTemplateNativeListener {

    void onRequestFinish(NoxEvent noxEvent, AiadNative aiadNative);
}

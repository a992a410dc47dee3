package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.NoxEvent;

/**
 * Implemented by Unity C# (AndroidJavaProxy); one object per native ad, carrying its ID, template,
 * popup width and position in px.
 */
public interface NoxAdNativeListener {

    String getNativeID();

    int getTelnoNoTemplate();

    int getSizeWidth();

    int getPoX();

    int getPoY();

    /**
     * Method names and parameters must match the C# proxy, which receives each call by method
     * name.
     */
    void onRequestFinish(NoxEvent event, AiadNative ad);

    void onTemplateImpression();

    void onTemplateClick();

    void onTemplateError(int errorCode, String errorMessage);
}

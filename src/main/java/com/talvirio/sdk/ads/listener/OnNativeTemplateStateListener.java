package com.talvirio.sdk.ads.listener;

/**
 * Callbacks for a template native ad; adapters keep one per placement id in their
 * templateListeners map.
 */
public interface OnNativeTemplateStateListener {
    /**
     * Load native ad failed
     */
    void onTemplateLoadFailed();

    /**
     * native ad had shown
     */
    void onTemplateImpression();

    /**
     * native ad clicked
     */
    void onTemplateClick();

    /**
     * native ad show error
     */
    void onTemplateError(int code, String msg);
}

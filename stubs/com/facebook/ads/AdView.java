// A stand-in for Facebook Audience Network 5.x (com.facebook.ads), which can't be had here.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

/**
 * A banner of its size's height in a plain colour; it logs its impression once it is on screen,
 * and a tap on it is a click.
 */
public class AdView extends RelativeLayout implements Ad {

    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean impressionLogged;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight((int) (adSize.height * context.getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
        StubHooks.lastListener = listener;
    }

    public void loadAd() {
        StubHooks.load(this, listener, () -> loaded = true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressionLogged && listener != null) {
            impressionLogged = true;
            AdListener l = listener;
            StubHooks.post(() -> l.onLoggingImpression(this));
        }
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /**
     * Always false here, while Audience Network returns true once the ad has expired.
     */
    @Override
    public boolean isAdInvalidated() {
        return false;
    }

    public void destroy() {
        loaded = false;
    }
}

/*
 * Holds the asset views that a developer's own native layout exposes, so code filling a custom
 * native ad can find the title, description, icon, call-to-action and media slots. Each setter
 * only stores the reference and nothing is inflated, added or bound here. A getter returns null
 * until its setter has been called, so fillers must cope with any slot left unset.
 */
package com.talvirio.sdk.ads.nativead.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;

/**
 * NoxNativeView for template -1: the app developer's own layout. The developer hands over the
 * asset views with the setters, and the custom native fillers bind the ad into them.
 */
public class CustomNoxNativeView extends NoxNativeView {

    private TextView titleView;

    private TextView descView;

    private ImageView iconView;

    private TextView callToActionView;

    /**
     * The media slot is a NoxMediaView, an empty FrameLayout that receives a media view, not an
     * ImageView like the icon slot.
     */
    private NoxMediaView mediaView;

    public CustomNoxNativeView(@NonNull Context context) {
        super(context);
    }

    public CustomNoxNativeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public TextView getDescView() {
        return descView;
    }

    public void setDescView(TextView descView) {
        this.descView = descView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setIconView(ImageView iconView) {
        this.iconView = iconView;
    }

    public TextView getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(TextView callToActionView) {
        this.callToActionView = callToActionView;
    }

    public NoxMediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(NoxMediaView mediaView) {
        this.mediaView = mediaView;
    }
}

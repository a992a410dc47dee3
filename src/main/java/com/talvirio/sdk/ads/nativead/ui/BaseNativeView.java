/*
 * FrameLayout base that stores a background color, call-to-action background and text colors, and
 * a background drawable id through setters; nothing in this class reads them. Unlike
 * BaseNativeIconView it has no init hook, so the three constructors only pass through to
 * FrameLayout.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseNativeView extends FrameLayout {

    protected int backgroundColor = Color.TRANSPARENT;
    protected int callToActionBgColor = Color.TRANSPARENT;
    protected int callToActionTextColor = Color.TRANSPARENT;

    /**
     * 0 is not a valid resource id, so the default means no drawable has been set.
     */
    protected  int backgroundDrawable = 0;

    public BaseNativeView(@NonNull Context context) {
        super(context);
    }

    public BaseNativeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseNativeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setBottomInstallBackgroundDrawable(@DrawableRes int id){
        backgroundDrawable = id;
    }

    /**
     * Writes backgroundColor. The drawable id is kept in its own field, so setting one does not
     * clear the other.
     */
    public void setBottomInstallViewBgColor(int bgColor) {
        this.backgroundColor = bgColor;
    }

    public void setCallToActionBgColor(int bgColor) {
        this.callToActionBgColor = bgColor;
    }

    public void setCallToActionTextColor(int textColor) {
        this.callToActionTextColor = textColor;
    }

}

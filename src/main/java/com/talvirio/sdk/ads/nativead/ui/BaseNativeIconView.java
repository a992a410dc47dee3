/*
 * Holds the styling options of a native icon ad view: title, background, icon box, call-to-action
 * and ad flag values, each with a default and a public setter that only stores it. Nothing in this
 * class reads the fields or touches child views. Subclasses override initView, which every
 * constructor reaches through the chained this(...) calls, and they read the protected fields when
 * they build or style their children. Because the setters store values without redrawing, whether
 * a value set later shows up depends on when the subclass reads the field.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseNativeIconView extends LinearLayout {

    /**
     * These are the defaults a subclass sees if no setter runs: a white title of size 12 on a
     * transparent background, a margin of 10 on each icon side, and 0 for width, inner padding and
     * corner radius.
     */
    protected int titleColor = Color.WHITE;
    protected float titleSize = 12;
    protected int backgroundColor = Color.TRANSPARENT;
    protected float innerPadding = 0;
    protected float iconLeftMargin = 10;
    protected float iconTopMargin = 10;
    protected float iconRightMargin = 10;
    protected float iconBottomMargin = 10;
    protected float iconWidth = 0;
    protected int iconRoundCorner = 0;
    protected int titleLines= 1;

    /**
     * The call-to-action margins have no initializer, so they start at 0f. A value of 0 for the
     * colors below equals Color.TRANSPARENT, and 0 for the drawable is not a valid resource id.
     */
    protected float iconCallToActionLeftMargin;
    protected float iconCallToActionTopMargin;
    protected float iconCallToActionRightMargin;
    protected float iconCallToActionBottomMargin;
    protected int iconCallToActionBackgroundColor = 0;

    protected float iconCallToActionTextSize = 0;
    protected int iconCallToActionTextColor = 0;

    protected int iconCallToActionBackgroundDrawable = 0;

    protected float iconAdFlagWidth = 0f;
    protected float iconAdFlagHeight = 0f;


    /**
     * Kept so that initView and subclasses can reach resources; it is assigned before initView
     * runs.
     */
    protected Context context;
    public BaseNativeIconView(@NonNull Context context) {
        this(context, null);
    }

    public BaseNativeIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both end here, so initView runs exactly once per
     * instance, after the LinearLayout itself is constructed.
     */
    public BaseNativeIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Empty hook for subclasses. It runs inside the base constructor, so a subclass override sees
     * the defaults above already set but its own field initializers not yet applied.
     */
    protected void initView(){

    }

    /**
     * Stores a drawable resource id; the default 0 is not a valid id.
     */
    public void setCallToActionBackgoroundResource(@DrawableRes int id){
        this.iconCallToActionBackgroundDrawable = id;
    }

    public void setCallToActionBackgroundColor(@ColorInt int callToActionBackgroundColor){
        this.iconCallToActionBackgroundColor = callToActionBackgroundColor;
    }

    public void setCallToActionBottomMargin(float callToActionBottomMargin){
        this.iconCallToActionBottomMargin = callToActionBottomMargin;
    }

    public void setCallToActionLeftMargin(float callToActionLeftMargin){
        this.iconCallToActionLeftMargin = callToActionLeftMargin;
    }

    /**
     * Sets all four sides at once, and a per-side setter called afterwards overrides one side. For
     * example, setCallToActionMargin(8) then setCallToActionLeftMargin(2) leaves left at 2 and the
     * rest at 8, while the reverse order leaves all four at 8.
     */
    public void setCallToActionMargin(float callToActionMargin){
        this.iconCallToActionLeftMargin = callToActionMargin;
        this.iconCallToActionTopMargin = callToActionMargin;
        this.iconCallToActionRightMargin = callToActionMargin;
        this.iconCallToActionBottomMargin = callToActionMargin;
    }

    public void setCallToActionRightMargin(float callToActionRightMargin){
        this.iconCallToActionRightMargin = callToActionRightMargin;
    }

    public void setCallToActionTextColor(@ColorInt int callToActionTextColor){
        this.iconCallToActionTextColor = callToActionTextColor;
    }

    public void setCallToActionTextSize(float callToActionTextSize){
        this.iconCallToActionTextSize = callToActionTextSize;
    }

    public void setCallToActionTopMargin(float callToActionTopMargin){
        this.iconCallToActionTopMargin = callToActionTopMargin;
    }

    public void setIconAdFlagHeight(float iconAdFlagHeight){
        this.iconAdFlagHeight = iconAdFlagHeight;
    }

    public void setIconAdFlagWidth(float iconAdFlagWidth){
        this.iconAdFlagWidth = iconAdFlagWidth;
    }

    public void setNativeBackgoundColor(@ColorInt int nativeBackgoundColor){
        this.backgroundColor = nativeBackgoundColor;
    }

    public void setNativeIconBottomMargin(float nativeBottomMargin){
        this.iconBottomMargin = nativeBottomMargin;
    }

    public void setNativeIconInnerViewPadding(float iconInnerViewPadding){
        this.innerPadding = iconInnerViewPadding;
    }

    public void setNativeIconLeftMargin(float nativeLeftMargin){
        this.iconLeftMargin = nativeLeftMargin;
    }

    /**
     * Same all-sides shortcut for the icon, overwriting any earlier per-side icon margin,
     * including the default 10.
     */
    public void setNativeIconMargin(float nativeMargin){
        this.iconLeftMargin = nativeMargin;
        this.iconTopMargin = nativeMargin;
        this.iconRightMargin = nativeMargin;
        this.iconBottomMargin = nativeMargin;
    }

    public void setNativeIconRightMargin(float nativeRightMargin){
        this.iconRightMargin = nativeRightMargin;
    }

    public void setNativeIconRoundCorner(int iconRoundCorner){

        this.iconRoundCorner = iconRoundCorner;
    }

    public void setNativeIconTopMargin(float nativeTopMargin){
        this.iconTopMargin = nativeTopMargin;
    }

    public void setNativeIconWidth(float width){
        this.iconWidth = width;
    }


    public void setNativeTitleColor(@ColorInt int titleColor){
        this.titleColor = titleColor;
    }

    public void setNativeTitleSize(float titleSize){
        this.titleSize = titleSize;
    }

    public void setTitleLines(int Lines) {
        this.titleLines = Lines;
    }

}

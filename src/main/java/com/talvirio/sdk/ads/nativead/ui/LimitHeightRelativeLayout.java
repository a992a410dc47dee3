/*
 * RelativeLayout that can cap its height when the parent offers an exact height. The cap comes
 * from the maxLimitHeight XML attribute or from setMaxLimitHeight. onMeasure adds to it a height
 * derived from the available width, then compares the sum with the offered height. A cap of 0
 * disables the clamp, and only the height spec is ever replaced.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talvirio.sdk.R;
import com.talvirio.sdk.common.DensityUtils;

public class LimitHeightRelativeLayout extends RelativeLayout {

    private static final String TAG = "LimitHeightRelative";

    /**
     * Extra height in pixels allowed on top of the width-derived part; 0 means no limit.
     */
    private int maxLimitHeightPx = 0;

    private Context context;
    public LimitHeightRelativeLayout(Context context) {
        this(context, null);
    }

    public LimitHeightRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitHeightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, the attribute is absent and the
        // default 0 applies. recycle returns the TypedArray to the shared pool and must come after
        // the last read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LimitHeightRelativeLayout);
        maxLimitHeightPx = array.getDimensionPixelSize(R.styleable.LimitHeightRelativeLayout_maxLimitHeight,0);
        array.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int nHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Padding is taken off the packed spec before getSize strips the mode bits, giving the
        // offered height less the vertical padding.
        int nHeightSize = MeasureSpec.getSize(heightMeasureSpec - this.getPaddingTop() - this.getPaddingBottom());

        int newHeight = heightMeasureSpec;
        int nWidthSize = MeasureSpec.getSize(widthMeasureSpec - this.getPaddingLeft() - this.getPaddingRight());
        // 10dp 外边距; height at a 1.91:1 aspect ratio of the remaining width
        int nGalleryHeightPx = (int) ((int) (nWidthSize - DensityUtils.dpToPx(getContext(), 10.0)) / 1.91);
        // Worked example: if dpToPx gives 30 for 10dp and 547 for 182.5dp, a 1080 px width yields
        // (1080-30)/1.91 = 549. Since 549 > 547, the gallery part drops to 2.
        int nIconAndTextHeightPx = (int) DensityUtils.dpToPx(getContext(), 182.5);
        // Only a larger value is reduced, so the result is never negative; a narrower width keeps
        // the full aspect-ratio height.
        if(nGalleryHeightPx > nIconAndTextHeightPx)
            nGalleryHeightPx -= nIconAndTextHeightPx;
        // AT_MOST and UNSPECIFIED specs pass through untouched, as does the width spec in every
        // case.
        if (nHeightMode == MeasureSpec.EXACTLY) {
            // Continuing the example with a cap of 300: an exact height of 900 exceeds 302, so the
            // height becomes EXACTLY 302, while an offered 250 is kept.
            if(maxLimitHeightPx != 0 && nHeightSize>(nGalleryHeightPx+maxLimitHeightPx))
            {
                newHeight = MeasureSpec.makeMeasureSpec(nGalleryHeightPx +maxLimitHeightPx, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, newHeight);
    }

    /**
     * Converts dp to pixels, and the new value applies from the next measure pass; 0 turns the
     * limit off.
     */
    public void setMaxLimitHeight(double maxLimitHeightDp){
        maxLimitHeightPx = (int) DensityUtils.dpToPx(getContext(),maxLimitHeightDp);
    }
}

package com.talvirio.sdk.ads.adapters.admob;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.formats.MediaView;

/**
 * AdMob MediaView kept in the landscape box that the adapters ask for: with an exact width and
 * a free height, the height is width / 1.91.
 */
public class RatioAdmobMediaView extends MediaView {

    private static final float RATIO = 1.91f;

    public RatioAdmobMediaView(Context context) {
        super(context);
    }

    public RatioAdmobMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioAdmobMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Acts only when the width is exact and the height is not, so an exact height from the
        // parent is kept.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // For example, an exact width of 1080 px gives 1080 / 1.91 = 565.4, truncated to 565
            // px.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / RATIO);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

/*
 * An ImageView that keeps a width-to-height ratio, read from XML or set in code, and stretches its
 * drawable to fill the box it measures. onMeasure turns the side that is not exact into an exact
 * spec derived from the other side, or shrinks one side when both are exact. A ratio of 0 leaves
 * all measuring to ImageView.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talvirio.sdk.R;
import com.talvirio.sdk.common.LogUtils;

public class RatioImageView extends ImageView {

    private static final String TAG = "RatioImageView";


    /**
     * 宽高比
     */
    private float ratio = 0;


    private Context context;


    public RatioImageView(Context context) {
        this(context,null);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
       this(context,attrs,0);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;



        initAttrs(attrs);

        // FIT_XY stretches the drawable to fill the derived box, so the image distorts when its
        // own proportions differ from ratio.
        setScaleType(ScaleType.FIT_XY);


    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);

        // When the attribute is absent this stays 0, and the ratio logic in onMeasure is skipped.
        ratio = typedArray.getFloat(R.styleable.RatioImageView_ratio,0);

        LogUtils.logErrorChunked(TAG,"initAttrs-----ratio:"+ratio);

        typedArray.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);


        // Padding is taken off before applying the ratio, so the ratio holds for the content, and
        // added back to the derived spec.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        LogUtils.logErrorChunked(TAG, "before width:" + width + "---height:" + height + "----mode  widthmode:"+widthMode+"---heightmode:"+heightMode);

        //确定宽  如果宽是精确度的，那么就确定高高度，最大宽高都有影响。如果是自适应，那么直接返回标准值


        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0) {
            // Example: an exact content width of 301 with ratio 1.5 gives 200.67, and the int cast
            // truncates it to 200.
            height = (int) (width/ratio);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(),
                    View.MeasureSpec.EXACTLY);

            LogUtils.logErrorChunked(TAG, "width exactly---width:" + width + "---height:" + height);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0) {
            // Example: an exact content height of 200 with ratio 1.5 gives a width of 300. The new
            // spec is EXACTLY, whatever limit the incoming mode carried.
            width = (int) (height*ratio);
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width + getPaddingLeft() + getPaddingRight(),
                        View.MeasureSpec.EXACTLY);

            LogUtils.logErrorChunked(TAG, "height exactly---width:" + width + "---height:" + height);
        } else if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0) {


            // Both sides are exact. A zero height is taken to mean "derive it". Otherwise the
            // side too long for the ratio is shrunk, e.g. 400x200 with ratio 1.5 becomes 300x200
            // and 400x200 with ratio 4 becomes 400x100.
            if (height == 0) {
                height = (int) (width/ratio);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(),
                        View.MeasureSpec.EXACTLY);
            } else {

                if (width > height*ratio) {
                    width = (int) (height*ratio);
                    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width + getPaddingLeft() + getPaddingRight(),
                            View.MeasureSpec.EXACTLY);
                } else if(width<=height*ratio){
                    height = (int) (width/ratio);
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(),
                            View.MeasureSpec.EXACTLY);
                }

            }


        }

        // ImageView measures with the rewritten specs. Any spec not rewritten above reaches it
        // unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width and height logged here are content sizes, with padding taken off.
        LogUtils.logErrorChunked(TAG, "final width:" + width + "---height:" + height+ "---widthMeasureSpec:" + widthMeasureSpec+ "---heightMeasureSpec:" + heightMeasureSpec);



    }




    public void setRatio(float ratio) {
        // Negative values are ignored. Setting 0 turns the ratio off.
        if (ratio < 0) return;
        this.ratio = ratio;
        // requestLayout makes onMeasure run again with the new ratio, and invalidate redraws the
        // view at the new size.
        requestLayout();
        invalidate();
    }
}

/*
 * Keeps a media area at a fixed aspect ratio read from the ratio XML attribute, so template
 * layouts can size an image box by its width alone.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.R;

/**
 * FrameLayout whose height follows its exact width through ratio = width / height (0 = no
 * constraint). It starts with one centre-cropped ImageView; callers may replace it with their own
 * media view.
 */
public class RatioViewContainerView extends FrameLayout {

    private float ratio = 0;

    private ImageView imageView;

    public RatioViewContainerView(@NonNull Context context) {
        this(context, null);
    }

    public RatioViewContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioViewContainerView);
        // A missing attribute gives 0, which leaves measuring wholly to FrameLayout.
        ratio = typedArray.getFloat(R.styleable.RatioViewContainerView_ratio, 0);
        typedArray.recycle();

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an exact width is scaled; with a wrap_content or unspecified width the height spec
        // passes through unchanged. Example: width 1080 and ratio 1.91 give 1080 / 1.91 ≈ 565.4,
        // truncated to an exact height of 565 px.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && ratio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns the ImageView built in the constructor, even if a caller has since removed it from
     * the container.
     */
    public ImageView getImageView() {
        return imageView;
    }

    public void setImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}

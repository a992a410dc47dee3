/*
 * Draws an icon as a square with rounded corners: measuring uses the width spec for both sides,
 * and drawing clips the image content to a rounded rectangle.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * Square ImageView (height = width) that clips its drawing to a rounded rect with a 30 px radius,
 * the radius of RoundedCropTransformation.
 */
public class SquareRoundImageView extends ImageView {

    private static final float RADIUS = 30;

    private final Path clipPath = new Path();

    private final RectF rect = new RectF();

    public SquareRoundImageView(Context context) {
        super(context);
    }

    public SquareRoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice makes both sides come from one spec, e.g. an exact 200 px
        // width gives a 200 × 200 view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, RADIUS, RADIUS, Path.Direction.CW);
        // Saving and restoring the canvas keeps the clip from reaching anything drawn later; the
        // background is drawn before onDraw and is not clipped.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}

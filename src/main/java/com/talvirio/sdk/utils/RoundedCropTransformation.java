package com.talvirio.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;

/**
 * Glide transformation that centre-crops a bitmap to a square and clips it to a rounded rectangle
 * with a fixed 30 px corner radius.
 */
public class RoundedCropTransformation extends BitmapTransformation {
    private static final String ID = "com.talvirio.sdk.utils.RoundedCropTransformation";

    /**
     * Held weakly so a cached transformation does not keep the Context alive; when it has been
     * collected, no drawable is made and the output keeps only the red rounded mask.
     */
    private WeakReference<Context> contextRef = null;

    public RoundedCropTransformation(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     *  crop Bitmap to square，take the shorter side as the side length
     */
    private Bitmap cropToSquare(Bitmap source){
        // Centre-crops to a square whose side is the shorter dimension; for 400x300 the x offset
        // is 400/2 - 300/2 = 50, giving a 300x300 region.
        return source.getWidth() >= source.getHeight() ? Bitmap.createBitmap(source,source.getWidth() / 2 - source.getHeight() / 2,
                0, source.getHeight(),source.getHeight()): Bitmap.createBitmap(source,0,
                source.getHeight() / 2 - source.getWidth() / 2, source.getWidth(),source.getWidth());
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        try {
            final Bitmap source = cropToSquare(toTransform);
            BitmapDrawable drawable = null;
            if (contextRef.get() != null) {
                drawable =  new BitmapDrawable(contextRef.get().getResources(),source);
            }
            // A new ARGB_8888 bitmap is needed so the corners outside the rounded rectangle stay
            // transparent.
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            RectF rect = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            // The radius is in pixels of the cropped source, not dp, so small bitmaps look more
            // rounded than large ones.
            float roundPx = 30;
            canvas.drawRoundRect( rect, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (drawable != null) {
                drawable.setBounds(0, 0, source.getWidth(), source.getHeight());
            }

            // The layer is composited back through paint, so its SRC_IN mode clips the drawable
            // to the rounded shape on restore.
            canvas.saveLayer(rect, paint, Canvas.ALL_SAVE_FLAG);
            if (drawable != null) {
                drawable.draw(canvas);
            }
            canvas.restore();

            // The square crop is owned here and freed once it is drawn; a square input is its own
            // crop, and the input bitmap is not recycled.
            if (source != toTransform) {
                source.recycle();
            }
            return output;
        } catch (Exception e) {
            // Any failure returns the input bitmap unchanged, so callers may receive an uncropped,
            // unrounded image.
            return toTransform;
        }
    }

    /**
     * The ID is the key, so disk cache entries tell this transformation's output apart;
     * equals and hashCode agree with it, as Glide's memory cache needs.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCropTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}

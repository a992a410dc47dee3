/*
 * A Glide bitmap transformation that center-crops an image to a square and clips it to corners
 * with a 30 pixel radius. cropBitmap takes the central square. transform draws a rounded-rectangle
 * mask and then draws the cropped bitmap through SRC_IN, so only pixels inside the mask remain.
 * Any exception returns the source unchanged.
 */
package com.talvirio.sdk.ads.adapters.applovin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;

public class SquareRoundCornerTransformation extends BitmapTransformation {
    /**
     * Used only to get Resources for the BitmapDrawable. If the context has been collected, no
     * drawable is made and the image is not drawn onto the mask.
     */
    private WeakReference<Context> weakContext = null;

    public SquareRoundCornerTransformation(Context context) {
        weakContext = new WeakReference<>(context);
    }

    private Bitmap cropBitmap(Bitmap bitmap) {
        Bitmap result;
        int targetWidth = 0;
        int targetHeight = 0;
        // Takes the shorter side as the square edge. For example, 300x200 gives a 200 square at x
        // = 150 - 100 = 50, and 200x300 gives one at y = 50.
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            targetWidth = bitmap.getHeight();
            targetHeight = bitmap.getHeight();
            result = Bitmap.createBitmap(bitmap, (bitmap.getWidth() / 2) - (bitmap.getHeight() / 2), 0, targetWidth, targetHeight);
        } else {
            targetWidth = bitmap.getWidth();
            targetHeight = bitmap.getWidth();
            result = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() / 2) - (bitmap.getWidth() / 2), targetWidth, targetHeight);
        }
        return result;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        try {
            Bitmap resultBitmap = cropBitmap(source);
            Drawable bitmapDrawable = null;
            if (weakContext.get() != null) {
                bitmapDrawable = new BitmapDrawable(weakContext.get().getResources(), resultBitmap);
            }
            // A new ARGB_8888 bitmap, not taken from the pool, so the clipped corners can stay
            // transparent.
            Bitmap roundCornerImage = Bitmap.createBitmap(resultBitmap.getWidth(), resultBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundCornerImage);
            Rect rect = new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
            RectF rectF = new RectF(rect);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xffff0000);
            // An opaque rounded rectangle forms the mask. Only its alpha matters, because SRC_IN
            // keeps the image colors wherever the mask is opaque.
            canvas.drawRoundRect(rectF, (float) 30.0, (float) 30.0, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (null != bitmapDrawable) {
                bitmapDrawable.setBounds(rect);
            }
            // The drawable is drawn into an offscreen layer. On restore the layer is blended onto
            // the mask with the SRC_IN paint, which keeps image pixels only inside the rounded
            // rectangle.
            canvas.saveLayer(rectF, paint, Canvas.ALL_SAVE_FLAG);
            if (null != bitmapDrawable) {
                bitmapDrawable.draw(canvas);
            }
            canvas.restore();
            // a square source is returned unchanged by createBitmap and still belongs to Glide
            if (resultBitmap != source) {
                resultBitmap.recycle();
            }
            return roundCornerImage;
        } catch (Exception e) {

        }
        // Reached only after an exception; the source is returned uncropped.
        return source;
    }

    /**
     * Writes the class name to the key, so cached results of this transform are told apart from
     * those of other transforms.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // No constructor input goes into the key, so every instance writes the same key.
        messageDigest.update(getClass().getName().getBytes(CHARSET));
    }
}

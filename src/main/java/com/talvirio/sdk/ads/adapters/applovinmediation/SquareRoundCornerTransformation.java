/*
 * Glide transformation that centre-crops a bitmap to a square and redraws it inside a rounded
 * rectangle with 30 px corner radii. The result is a new ARGB_8888 bitmap. The context is held
 * weakly and used only to build the BitmapDrawable that is drawn. The disk cache key covers only
 * the class name.
 */
package com.talvirio.sdk.ads.adapters.applovinmediation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;

public class SquareRoundCornerTransformation extends BitmapTransformation {

    private WeakReference<Context> weakContext = null;

    public SquareRoundCornerTransformation(Context context) {
        weakContext = new WeakReference<>(context);
    }

    /**
     * Takes the centred square on the longer axis. For 300x200 the offset is 300/2 - 200/2 = 50,
     * giving a 200x200 square at x=50. For 200x300 the same square is taken at y=50.
     */
    private Bitmap cropBitmap(Bitmap srcBitmap) {
        return srcBitmap.getWidth() >= srcBitmap.getHeight() ?
                Bitmap.createBitmap(srcBitmap,
                        srcBitmap.getWidth() / 2 - srcBitmap.getHeight() / 2,
                        0,
                        srcBitmap.getHeight(), srcBitmap.getHeight()) :
                Bitmap.createBitmap(
                        srcBitmap, 0,
                        srcBitmap.getHeight() / 2 - srcBitmap.getWidth() / 2,
                        srcBitmap.getWidth(),
                        srcBitmap.getWidth()
                );
    }

    /**
     * outWidth and outHeight are not used; the output side always equals the source's shorter
     * side.
     */
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {

        try {
            Bitmap sourceSquareBitmap = cropBitmap(bitmap);

            Drawable drawable = null;

            // Without a live context no drawable is built, and nothing from the source is drawn
            // into the shape.
            if (null != weakContext.get()) {
                drawable = new BitmapDrawable(weakContext.get().getResources(), sourceSquareBitmap);
            }
            Bitmap squareRoundCornerBitmap = Bitmap.createBitmap(
                    sourceSquareBitmap.getWidth(),
                    sourceSquareBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas cacheCanvas = new Canvas(squareRoundCornerBitmap);

            RectF cacheRectF = new RectF(0, 0, sourceSquareBitmap.getWidth(), sourceSquareBitmap.getHeight());
            Paint cachePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cachePaint.setColor(Color.RED);
            // The red rounded rectangle acts only as a mask; just its alpha matters once SRC_IN is
            // applied.
            cacheCanvas.drawRoundRect(cacheRectF, 30, 30, cachePaint);

            cachePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            if (null != drawable) {
                drawable.setBounds(0, 0, sourceSquareBitmap.getWidth(), sourceSquareBitmap.getHeight());
            }
            // The drawable is painted into an offscreen layer. On restore, that layer is
            // composited with SRC_IN, keeping its pixels only where the rounded mask is opaque.
            cacheCanvas.saveLayer(cacheRectF, cachePaint, Canvas.ALL_SAVE_FLAG);
            if (null != drawable) {
                drawable.draw(cacheCanvas);
            }
            cacheCanvas.restore();

            // The square copy is recycled after drawing; an already square input comes back from
            // createBitmap as the same object and still belongs to the image loader.
            if (sourceSquareBitmap != bitmap) {
                sourceSquareBitmap.recycle();
            }

            return squareRoundCornerBitmap;

        } catch (Exception e) {
            // On any exception the input bitmap is returned unmodified.
            return bitmap;
        }
    }

    /**
     * Adds the class name to the cache key.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The radius is fixed, so every instance produces the same key and cached results are
        // shared between them.
        messageDigest.update(getClass().getName().getBytes(CHARSET));
    }
}

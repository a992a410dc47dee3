/*
 * A small builder: with makes a fresh loader for a context, setUrl records the URL, and intoTarget
 * hands both to Glide, so setUrl must come before intoTarget.
 */
package com.talvirio.sdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

/**
 * Loads an image URL into a Glide target; call on the main thread.
 */
public class ImageLoader {

    private final Context context;

    private String url;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader setUrl(String url) {
        this.url = url;
        return this;
    }

    public void intoTarget(Target<Drawable> target) {
        // Glide.with ties the request to the lifecycle of the given context.
        Glide.with(context).load(url).into(target);
    }
}

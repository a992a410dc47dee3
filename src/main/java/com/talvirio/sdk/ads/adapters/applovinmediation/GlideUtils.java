/*
 * Wraps Glide in a small builder. with captures the context weakly and rejects calls off the main
 * thread by throwing. load and apply only store the URL and options, and into starts the Glide
 * request. into starts nothing, logging instead, when it is off the main thread, the context is
 * gone or an Activity context is destroyed or finishing. Exceptions from Glide inside into are
 * logged and swallowed, and every method returns this for chaining.
 */
package com.talvirio.sdk.ads.adapters.applovinmediation;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

import java.lang.ref.WeakReference;

public class GlideUtils {

    private static final String TAG = "GlideUtils";

    /**
     * Overwritten by every with call; each call still returns its own new instance.
     */
    private static GlideUtils glideUtils;
    WeakReference<Context> weakContext = null;
    String url = null;

    RequestOptions requestOptions = null;

    public GlideUtils(Context context) {
        weakContext = new WeakReference<>(context);
    }

    public static GlideUtils with(Context context) {

        // The instance is stored before the thread check, so the static field changes even when
        // with then throws.
        glideUtils = new GlideUtils(context);

        // Unlike into, which only logs, this check throws, so callers on a background thread get
        // an exception.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("You can only call this method on main thread!");
        }
        return glideUtils;
    }

    public GlideUtils load(String url) {
        this.url = url;
        return this;
    }

    public GlideUtils apply(RequestOptions requestOptions) {
        this.requestOptions = requestOptions;
        return this;
    }

    public GlideUtils into(ImageView target) {
        try {
            if (Util.isOnMainThread()) {
                if (null == weakContext || null == weakContext.get()) {
                    Log.e(TAG, "For Glide, Context must not be null!");
                    return this;
                }

                if (weakContext.get() instanceof Activity) {
                    // isDestroyed exists only from API 17; older devices fall back to isFinishing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (((Activity) weakContext.get()).isDestroyed()) {
                            Log.e(TAG, "You cannot start a load for a destroyed activity.");
                            return this;
                        }
                    } else if (((Activity) weakContext.get()).isFinishing()) {
                        Log.e(TAG, "You cannot start a load for a destroyed activity.");
                        return this;
                    }
                }

                // Without apply, the load runs with Glide's default options.
                if (null == requestOptions) {
                    Glide.with(weakContext.get()).load(url).into(target);
                } else {
                    Glide.with(weakContext.get()).load(url).apply(requestOptions).into(target);
                }
            } else {
                Log.e(TAG, "You can not call Glide.with(Context) on background thread");
            }
        } catch (Exception e) {
            // Any exception from Glide is caught here, so the caller never sees a failed load.
            Log.e(TAG, "Glide Error maybe is \"You cannot start a load for a destroyed activity.\"");
        }
        return this;
    }

    @Deprecated
    public GlideUtils into(Target target) {
        try {
            if (Util.isOnMainThread()) {
                if (null == weakContext || null == weakContext.get()) {
                    Log.e(TAG, "For Glide, Context must not be null!");
                    return this;
                }

                if (weakContext.get() instanceof Activity) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (((Activity) weakContext.get()).isDestroyed()) {
                            Log.e(TAG, "You cannot start a load for a destroyed activity.");
                            return this;
                        }
                    } else if (((Activity) weakContext.get()).isFinishing()) {
                        Log.e(TAG, "You cannot start a load for a destroyed activity.");
                        return this;
                    }
                }
                if (null == requestOptions) {
                    Glide.with(weakContext.get()).load(url).into(target);
                } else {
                    Glide.with(weakContext.get()).load(url).apply(requestOptions).into(target);
                }
            } else {
                Log.e(TAG, "You can not call Glide.with(Context) on background thread");
            }
        } catch (Exception e) {
            Log.e(TAG, "Glide Error maybe is \"You cannot start a load for a destroyed activity.\"");
        }
        return this;
    }

}

/*
 * Wraps Glide loads so that a missing context, a destroyed or finishing activity, or a call off
 * the main thread skips the load with a log line instead of failing. It is used as a builder: with
 * keeps the context weakly, load and apply record the URL and options, and into starts the Glide
 * request into an ImageView or a Target. State lives in each instance, and with creates a new one
 * on every call.
 */
package com.talvirio.sdk.ads.adapters.applovin;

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

/**
 * Glide工具类
 */
public class GlideUtils {
    private static final String TAG = "GlideUtils";
    /**
     * Holds the most recent instance from with. It is overwritten on each call and never read by
     * the instance methods.
     */
    private static GlideUtils glideUtils = null;
    /**
     * Weak, so a builder that is still referenced does not keep an activity alive.
     */
    WeakReference<Context> weakContext = null;
    String url = null;
    RequestOptions requestOptions = null;

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public GlideUtils(Context context) {
        weakContext = new WeakReference<>(context);
    }

    /**
     * 为给定上下文创建新的工具类实例，只能在主线程调用
     */
    public static GlideUtils with(Context context) {
        // The instance is stored before the thread check. A call from a background thread still
        // replaces the static field before throwing RuntimeException.
        glideUtils = new GlideUtils(context);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("You can only call this method on main thread!");
        }
        return glideUtils;
    }

    /**
     * The URL is passed to Glide unchecked, so null or empty strings reach Glide as they are.
     */
    public GlideUtils load(String url) {
        this.url = url;
        return this;
    }


    /**
     * If this is never called, or is called with null, into loads without extra options.
     */
    public GlideUtils apply(RequestOptions requestOptions) {
        this.requestOptions = requestOptions;
        return this;
    }

    /**
     * Returns this in every case, so callers cannot tell whether a load started; problems show up
     * only in logcat.
     */
    public GlideUtils into(final ImageView view) {
        try {
            if (Util.isOnMainThread()) {
                if (null == weakContext || null == weakContext.get()) {
                    Log.e(TAG, "For Glide, Context must not be null!");
                    return this;
                }
                // On API 17 and above only a destroyed activity is skipped, so a finishing one
                // still loads. Below API 17 isDestroyed does not exist, so isFinishing is used
                // instead.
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
                    Glide.with(weakContext.get()).load(url).into(view);
                } else {
                    Glide.with(weakContext.get()).load(url).apply(requestOptions).into(view);
                }

            } else {
                Log.e(TAG, "You can not call Glide.with(Context) on background thread");
            }
        } catch (Exception e) {
            // Any exception from Glide is swallowed here. The logged text names one likely cause
            // but is printed for every exception.
            Log.e(TAG, "Glide Error maybe is \"You cannot start a load for a destroyed activity.\"");
        }
        return this;
    }

    /**
     * Runs the same guard sequence as the ImageView variant but delivers the result into a custom
     * Target.
     */
    @Deprecated
    public GlideUtils into(final Target target) {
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

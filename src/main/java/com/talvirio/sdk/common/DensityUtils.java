/*
 * Converts between dp, sp and pixels using the display metrics of the context's resources. dpToPx
 * also logs the full display metrics on every call.
 */
package com.talvirio.sdk.common;

import android.content.Context;

public class DensityUtils {

    public static float dpToPx(Context context, double dp) {
        final double scale = context.getResources().getDisplayMetrics().density;
        LogUtils.logErrorChunked("DensityUtils", "density:::" + context.getResources().getDisplayMetrics().densityDpi + "---"
                + context.getResources().getDisplayMetrics().scaledDensity + "---"
                + context.getResources().getDisplayMetrics().density + "---"
                + context.getResources().getDisplayMetrics().widthPixels + "---"
                + context.getResources().getDisplayMetrics().heightPixels + "---"
                + context.getResources().getDisplayMetrics().xdpi
                + context.getResources().getDisplayMetrics().ydpi);
        // The +0.5 is added but not truncated, and the double goes through a string to become a
        // float. With density 2.0 and dp 10, the result is 20.5f.
        return Float.parseFloat((dp * scale + 0.5) + "");
    }

    public static int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Unlike the dp methods, this casts to int, so the +0.5f rounds. With scaledDensity 2.0
        // and sp 14.3, 28.6 + 0.5 = 29.1 gives 29.
        return (int) (sp * scale + 0.5f);
    }

    public static float pxToDp(Context context, double px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same +0.5 without truncation: px 30 at density 2.0 returns 15.5f.
        return Float.parseFloat((px / scale + 0.5) + "");
    }
}

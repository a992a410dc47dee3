/*
 * Writes debug messages to the Android log only when debug mode was on at class load. Text longer
 * than 2048 characters is split into successive entries of at most 2048 characters each. All three
 * methods share the same chunking loop; two log at error level and one at info level.
 */
package com.talvirio.sdk.common;

import android.util.Log;

import com.talvirio.sdk.setting.SdkSettings;

public class LogUtils {

    /**
     * Read once when the class initializes, so later changes to SdkSettings.debugMode do not reach
     * this flag.
     */
    private static boolean debugEnabled = SdkSettings.debugMode;


    public static void logError(String tag, String msg) {
        if (debugEnabled) {
            // A message of 2048 characters or fewer goes out as a single entry, and an empty
            // message is logged as is.
            if (msg.length() < 2048 || msg.length() == 2048) {

                Log.e(tag, msg);
            } else {
                String msg1 = "";
                // 内容过长时，截取前 2048 个字符单独打印，剩余部分继续处理

                while (msg.length() > 2048) {
                    // Example: a 5000-character message logs as 2048 and 2048 inside the loop,
                    // then the remaining 904 after it. A length that is an exact multiple, such as
                    // 4096, leaves a final 2048-character piece for the call after the loop.
                    msg1 = msg.substring(0, 2048);
                    msg = msg.substring(2048);
                  Log.e(tag,msg1);
                }

                Log.e(tag, msg);
            }

        }
    }


    public static void logErrorChunked(String tag, String info) {
        if (!debugEnabled) {
            return;
        }

        long maxLength = 2048;

        if (info.length() < maxLength || info.length() == maxLength) {
            Log.e(tag, info);
        } else {

            String cache = "";
            // 内容过长时，截取前 2048 个字符单独打印，剩余部分继续处理

            while (info.length() > maxLength) {
                cache = info.substring(0, (int) maxLength);
                info = info.substring((int) maxLength);
                Log.e(tag, cache);
            }
            Log.e(tag, info);
        }
    }

    /**
     * The info-level counterpart of logErrorChunked, with the same 2048-character split.
     */
    public static void logInfoChunked(String tag, String info) {
        if (!debugEnabled) {
            return;
        }

        long maxLength = 2048;

        if (info.length() < maxLength || info.length() == maxLength) {
            Log.i(tag, info);
        } else {

            String cache = "";
            // 内容过长时，截取前 2048 个字符单独打印，剩余部分继续处理

            while (info.length() > maxLength) {
                cache = info.substring(0, (int) maxLength);
                info = info.substring((int) maxLength);
                Log.i(tag, cache);
            }
            Log.i(tag, info);
        }
    }
}

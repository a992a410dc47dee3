package com.talvirio.sdk.ads.videoplay.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.talvirio.sdk.common.LogUtils;

import java.io.IOException;

/**
 * The path is expected to carry a 7-character prefix, which is stripped before it is passed to the
 * retriever. A path shorter than 7 characters throws.
 */
public class VideoUtils {

    /**
     * get first frame
     * @param path
     * @return
     */
    public static Bitmap getFirstFrame(String path) {
        // Unlike getFrameAtTime, this does not catch errors.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        String realPath = path.substring(7);
        media.setDataSource(realPath);//setDataSource
        Bitmap bitmap = media.getFrameAtTime();
        try {
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtils.logErrorChunked("VideoUtils", "getVideoFirstFrameBitmap---path:" + realPath);
        return bitmap;
    }

    public static Bitmap getFrameAtTime(String path, long time) {
        /* Create an object of MediaMetadataRetriever, for getting the information
         * from the source of a media file*/ Bitmap bitmap = null;
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            String realPath = path.substring(7);
            media.setDataSource(realPath);//setDataSource

            // time is in milliseconds and is converted to the microseconds the retriever expects.
            // The frame is the nearest sync frame, not the exact one. Any failure returns null.
            bitmap = media.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            media.release();
            LogUtils.logErrorChunked("VideoUtils", "getVideoFrameBitmapByTime---time:" + time + "--path:" + realPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}

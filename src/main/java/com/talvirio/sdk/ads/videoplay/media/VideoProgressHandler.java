/*
 * Polls playback once per second. Message 1221 reads the media player's position and duration as
 * floats and passes them to the view's video listener. Reads happen only after prepared is set.
 * Exceptions are swallowed, and the finally block reposts the message every time, so once started
 * the loop repeats every 1000 ms.
 */
package com.talvirio.sdk.ads.videoplay.media;

import android.os.Handler;
import android.os.Message;

class VideoProgressHandler extends Handler {

    final VideoPlayView view;

    VideoProgressHandler(VideoPlayView playView) {
        this.view = playView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1221) {
            try {
                if (null != view.mediaPlayer && view.prepared) {

                    float currentPosition = view.mediaPlayer.getCurrentPosition();
                    float duration = view.mediaPlayer.getDuration();
                    if (null != view.videoListener) {
                        view.videoListener.onVideoProgressChanged(currentPosition, duration);
                    }
                }
            } catch (Exception e) {

            } finally {
                view.progressHandler.sendEmptyMessageDelayed(1221, 1000L);
            }
        }
    }
}

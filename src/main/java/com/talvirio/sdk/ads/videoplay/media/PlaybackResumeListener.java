/*
 * Follows the same preparation steps as PlaybackPreparedListener. The difference is that message
 * 1221 is posted whether or not resumed is set, while onVideoStart is still reported only when
 * resumed is false.
 */
package com.talvirio.sdk.ads.videoplay.media;

import android.media.MediaPlayer;

import com.talvirio.sdk.common.LogUtils;

class PlaybackResumeListener implements MediaPlayer.OnPreparedListener {

    final VideoPlayView view;

    PlaybackResumeListener(VideoPlayView playView) {
        this.view = playView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        view.loading = false;
        view.mediaPlayer.start();
        view.prepared = true;
        LogUtils.logErrorChunked("NoxVideoView", "currentPosition:" + view.currentPosition);
        if (view.currentPosition > 0) {
            view.mediaPlayer.seekTo(view.currentPosition);
        }
        if (!view.resumed && null != view.videoListener) {
            view.videoListener.onVideoStart();
        }
        view.progressHandler.sendEmptyMessage(1221);
    }
}

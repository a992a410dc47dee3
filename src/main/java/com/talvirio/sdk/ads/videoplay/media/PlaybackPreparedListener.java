/*
 * Starts playback once the media player is prepared. It clears loading, sets prepared so the
 * progress handler will read positions, and seeks back to a saved currentPosition above zero. Only
 * when resumed is false does it post message 1221 to begin progress polling and report
 * onVideoStart.
 */
package com.talvirio.sdk.ads.videoplay.media;

import android.media.MediaPlayer;

import com.talvirio.sdk.common.LogUtils;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoPlayView view;

    PlaybackPreparedListener(VideoPlayView playView) {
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
        if (!view.resumed) {
            view.progressHandler.sendEmptyMessage(1221);
            if (null != view.videoListener) {
                view.videoListener.onVideoStart();
            }
        }
    }
}

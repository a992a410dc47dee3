package com.talvirio.sdk.ads.videoplay.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Plays one video on a TextureView with a MediaPlayer. The player is released on pause and opened
 * again on resume at the saved position; progressHandler polls the progress (message 1221).
 */
public class VideoPlayView extends FrameLayout {

    boolean loading = false;
    boolean prepared = false;
    boolean resumed = false;
    int currentPosition = 0;
    MediaPlayer mediaPlayer;
    VideoProgressHandler progressHandler;
    VideoShowListener videoListener;

    private String videoUrl;
    private Surface surface;
    private boolean muted = false;

    public VideoPlayView(Context context) {
        super(context);
        progressHandler = new VideoProgressHandler(this);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // The surface and the player can come in either order; whichever comes second
                // attaches the surface.
                surface = new Surface(surfaceTexture);
                if (null != mediaPlayer) {
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                surface.release();
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void setVideoPath(String url) {
        this.videoUrl = url;
        openPlayer(new PlaybackPreparedListener(this));
    }

    /**
     * A prepared player saves its position first; the player is released in any case.
     */
    void pause() {
        if (prepared) {
            currentPosition = mediaPlayer.getCurrentPosition();
            // The position is in milliseconds and is passed on as a float.
            videoListener.onVideoPaused("0", currentPosition);
        }
        release();
    }

    /**
     * resumed keeps PlaybackResumeListener from reporting a second start; the old polling loop is
     * stopped before the new one starts.
     */
    void resume() {
        resumed = true;
        // The old loop is stopped before the new player starts another one.
        progressHandler.removeMessages(1221);
        openPlayer(new PlaybackResumeListener(this));
        videoListener.onVideoPlaying();
    }

    void setMute(boolean mute) {
        // The flag is kept so a player reopened later starts at the same volume.
        this.muted = mute;
        float volume = mute ? 0f : 1f;
        mediaPlayer.setVolume(volume, volume);
    }

    /**
     * mediaPlayer is cleared so that a later surface does not go to a released player.
     */
    void release() {
        progressHandler.removeMessages(1221);
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void openPlayer(MediaPlayer.OnPreparedListener preparedListener) {
        // Each open builds a new player; the old one must already be released.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(videoUrl));
        } catch (IOException e) {
            // On this path nothing prepares the player, so no start or finish follows the error.
            videoListener.onVideoError(-1, e.getMessage());
            return;
        }
        if (null != surface) {
            mediaPlayer.setSurface(surface);
        }
        if (muted) {
            mediaPlayer.setVolume(0f, 0f);
        }
        // Both flags stay in this state until the prepared listener runs.
        loading = true;
        prepared = false;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                progressHandler.removeMessages(1221);
                // The duration is in ms; the frame at that time is passed as the last image.
                int duration = mp.getDuration();
                videoListener.onVideoFinished("0", duration, VideoUtils.getFrameAtTime(videoUrl, duration));
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressHandler.removeMessages(1221);
                videoListener.onVideoError(what, "media error");
                // Handled: no completion follows, so an error never grants the reward.
                return true;
            }
        });
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.prepareAsync();
    }
}

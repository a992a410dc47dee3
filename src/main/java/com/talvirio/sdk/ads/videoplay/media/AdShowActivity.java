/*
 * Shows one video ad full screen, then its end card. onCreate takes the ad from the
 * VideoAdController singleton and registers itself there. It stacks the video, a countdown badge,
 * a mute toggle, a hidden end card and a hidden close button in one FrameLayout. Skipping, or any
 * other call to onPlaybackEnded, releases the player and swaps the video controls for the end card
 * and close button. Pause and resume touch the player only while playbackEnded is false.
 */
package com.talvirio.sdk.ads.videoplay.media;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.common.DensityUtils;
import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.common.TimeUtils;

/**
 * Full-screen video ad: the video with a countdown badge and a mute toggle, then the end card
 * with a close button. Started by VideoAdController, which receives the show events.
 */
public class AdShowActivity extends Activity {

    private static final String TAG = "AdShowActivity";

    VideoAd videoAd;
    VideoShowListener videoListener;
    /**
     * Set only by onPause, so the first onResume after onCreate does not reopen the player that
     * setVideoPath already opened.
     */
    boolean videoPaused = false;
    boolean firstQuartileReported = false;
    boolean midpointReported = false;
    boolean thirdQuartileReported = false;

    private VideoAdController controller;
    private VideoPlayView playView;
    private VideoTimeCountdownView countdownView;
    private ImageView muteView;
    private ImageView endCardView;
    private ImageView closeView;
    private boolean muted = false;
    /**
     * Set once the video has ended; from then on back closes the ad and pause no longer touches
     * the released player.
     */
    private boolean playbackEnded = false;

    void setVideoShowListener(VideoShowListener listener) {
        this.videoListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = VideoAdController.getInstance();
        controller.setActivity(this);
        // The ad comes from the controller rather than the Intent, so the controller must hold it
        // before this activity starts; a null ad fails on the next line.
        videoAd = controller.getVideoAd();
        VideoAdEntity entity = videoAd.getEntity();
        // The float from dpToPx is truncated by the cast; the same margin goes on all four sides
        // of each corner control.
        int margin = (int) DensityUtils.dpToPx(this, 12);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        playView = new VideoPlayView(this);
        playView.videoListener = new VideoShowCallbackAdapter(this);
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.handleVideoClick();
            }
        });
        root.addView(playView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Skip mode for video ads (type 1); rewarded ads (type 3) count down to 0.
        countdownView = new VideoTimeCountdownView(this);
        // Any adType other than 1, including null, selects mode 0; Integer.valueOf(1).equals
        // avoids unboxing a null type.
        countdownView.setCountdownMode(Integer.valueOf(1).equals(videoAd.getAdType()) ? 1 : 0);
        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the badge counts as a skip only when the badge reports isSkipped;
                // earlier taps do nothing.
                if (countdownView.isSkipped()) {
                    controller.reportEvent("skip");
                    // This releases the player directly, so no completion event follows and a skip
                    // never reaches the controller's onVideoFinished, where the reward flag is
                    // set.
                    onPlaybackEnded();
                }
            }
        });
        root.addView(countdownView, cornerParams(Gravity.TOP | Gravity.END, margin));
        try {
            // videoTime is "h:m:s"
            countdownView.startCountdownAnimation(TimeUtils.parseTimeToSeconds(entity.getVideoTime()));
        } catch (Exception e) {
            // A videoTime that fails to parse leaves the badge without a countdown; the video
            // still plays.
            LogUtils.logErrorChunked(TAG, "videoTime error: " + entity.getVideoTime());
        }

        muteView = new ImageView(this);
        muteView.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        muteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VideoPlayView keeps this state as well, so a player reopened on resume starts at
                // the same volume.
                muted = !muted;
                muteView.setImageResource(muted ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
                playView.setMute(muted);
                controller.reportEvent(muted ? "mute" : "unmute");
            }
        });
        root.addView(muteView, cornerParams(Gravity.TOP | Gravity.START, margin));

        endCardView = new ImageView(this);
        endCardView.setBackgroundColor(Color.BLACK);
        endCardView.setVisibility(View.GONE);
        endCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.handleBannerClick();
            }
        });
        // Child order sets drawing order. The end card is added after the video and controls, so
        // once shown it covers them, and the close button added next sits on top of it.
        root.addView(endCardView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        closeView = new ImageView(this);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Shares the top-end corner with the countdown badge; onPlaybackEnded hides the badge when
        // it shows this button.
        root.addView(closeView, cornerParams(Gravity.TOP | Gravity.END, margin));

        setContentView(root);

        // The locally cached file is preferred; the remote source is used when no cache path was
        // set.
        playView.setVideoPath(null != entity.getVideoLocalCacheUrl() ? entity.getVideoLocalCacheUrl() : entity.getVideoSrc());
        controller.reportEvent("creativeView");
    }

    /**
     * End of the video (finished, skipped or failed): stop the player and show the end card and
     * the close button.
     */
    void onPlaybackEnded() {
        playbackEnded = true;
        playView.release();
        countdownView.setVisibility(View.GONE);
        muteView.setVisibility(View.GONE);
        VideoAdEntity entity = videoAd.getEntity();
        // Orientation 0 picks the landscape end card, any other value the portrait one.
        String endCard = controller.getOrientation() == 0 ? entity.getEndCardSrcLandscape() : entity.getEndCardSrcPortrait();
        Glide.with(this).load(endCard).into(endCardView);
        endCardView.setVisibility(View.VISIBLE);
        closeView.setVisibility(View.VISIBLE);
        controller.reportEvent("creativeEndCardView");
    }

    private void close() {
        controller.reportEvent("close");
        controller.closeAdContainer();
    }

    private static FrameLayout.LayoutParams cornerParams(int gravity, int margin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    /**
     * Ignored while the video plays; acts as close once the close button shows.
     */
    @Override
    public void onBackPressed() {
        if (playbackEnded) {
            close();
        }
    }

    /**
     * After the end the player is already released, so there is nothing to pause or resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!playbackEnded) {
            playView.pause();
            countdownView.pauseCountDown();
            // Marks that the next onResume must reopen the player at the saved position.
            videoPaused = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPaused) {
            playView.resume();
            countdownView.resumeCountDown();
        }
    }

    /**
     * Another show may have started from this one's close: its state stays.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller.getVideoAd() == videoAd) {
            controller.reset();
        }
    }
}

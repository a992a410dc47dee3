package com.talvirio.sdk.ads.videoplay.media;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Re-enables clicks on the countdown badge once its animation has ended.
 */
class CountdownAnimatorListener extends AnimatorListenerAdapter {

    final VideoTimeCountdownView view;

    CountdownAnimatorListener(VideoTimeCountdownView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Until this runs, the badge takes no clicks.
        view.setClickable(true);
    }
}

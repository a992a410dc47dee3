/*
 * Copies each value of the ring animator into the view's progress and redraws, so onDraw sweeps
 * progress times 360 degrees.
 */
package com.talvirio.sdk.ads.videoplay.media;

import android.animation.ValueAnimator;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final VideoTimeCountdownView view;

    ProgressUpdateListener(VideoTimeCountdownView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.progress = (float) animation.getAnimatedValue();
        view.invalidate(); // 触发重绘
    }
}

/*
 * Drives the text of a VideoTimeCountdownView once per interval. Each tick lowers the view's
 * shared remainingSeconds by one and redraws. The final callback marks the view finished. At zero,
 * the text becomes "skip" and skipped is set when countdownMode is 1; otherwise the text becomes
 * "0".
 */
package com.talvirio.sdk.ads.videoplay.media;

import android.os.CountDownTimer;

import com.talvirio.sdk.common.LogUtils;

/**
 * @classname: CountdownTimerTask
 * @description: timer
 */
class CountdownTimerTask extends CountDownTimer {

    final VideoTimeCountdownView view;

    CountdownTimerTask(VideoTimeCountdownView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onFinish() {
        if (view.countdownMode == 1) {
            view.skipped = true;
            LogUtils.logErrorChunked("VideoTimeCountdownView", "onFinish------skip");
            view.displayText = "skip";
        } else {
            LogUtils.logErrorChunked("VideoTimeCountdownView", "onFinish------zero");
            view.displayText = "0";
        }
        // finished keeps resumeCountDown from restarting a countdown that has already run out.
        view.finished = true;
        view.invalidate();

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // startCountDown stores one more than the seconds to show, because this first tick lowers
        // it at once. With time 3 the field starts at 4, and the ticks show 3, 2, 1 and then the
        // zero case.
        view.remainingSeconds = view.remainingSeconds - 1;
        LogUtils.logErrorChunked("VideoTimeCountdownView", "onTick------time : " + view.remainingSeconds);
        if (view.remainingSeconds <= 0) {
            LogUtils.logErrorChunked("VideoTimeCountdownView", "onTick------zero");
            if (view.countdownMode == 1) {
                view.skipped = true;
                view.displayText = "skip";
                LogUtils.logErrorChunked("VideoTimeCountdownView", "onTick------skip");
            } else {
                LogUtils.logErrorChunked("VideoTimeCountdownView", "onTick------set zero");
                view.displayText = "0";
            }
        } else {
            view.displayText = String.valueOf(view.remainingSeconds);
        }
        view.invalidate();
    }
}

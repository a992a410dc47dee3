/*
 * Draws a circular countdown badge made of a filled circle, an arc whose sweep follows progress,
 * and centered text. startCountdownAnimation runs two clocks together. A ValueAnimator shrinks
 * progress from animatedProgress to 0 over the given seconds, and a CountdownTimerTask updates
 * displayText once a second. pauseCountDown saves the seconds left and the animator's value and
 * cancels both; resumeCountDown restarts them from those values unless the countdown has finished.
 */
package com.talvirio.sdk.ads.videoplay.media;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.talvirio.sdk.R;
import com.talvirio.sdk.common.DensityUtils;
import com.talvirio.sdk.common.LogUtils;

public class VideoTimeCountdownView extends View {

    private int ringStrokeWidth = 2;    //背景圆环的宽度 px
    private int radius = 20;            //半径 px
    private int progressStrokeWidth = 4;//进度圆环的宽度 px
    private int padding = 5;            //边距离 px
    private float textSize = 10;        //文字的大小 px

    private Paint bgPaint;
    private Paint circlePaint;
    private Paint fillPaint;
    private Paint textPaint;

    /**
     * Text drawn at the centre; CountdownTimerTask writes it and onDraw reads it.
     */
    String displayText = "0";
    /**
     * Shared with CountdownTimerTask, which lowers it by one per tick.
     */
    long remainingSeconds = 0;
    ValueAnimator progressAnimator;
    CountDownTimer countDownTimer;
    float progress = 0;//已经跑过的弧度对应的百分比
    /**
     * -90 degrees starts the arc at the top; the negative sweep in onDraw draws it
     * counterclockwise.
     */
    private float startAngle = -90;
    //countdownMode 0: 0; 1: skip

    int countdownMode = 0;
    boolean skipped = false;
    boolean finished = false;
    /**
     * Seconds left at the last pause, or 0 if the view was never paused.
     */
    long pausedRemaining = 0;
    /**
     * Start value for the next ring animation: 1 for a full ring, or the value captured at pause
     * so the ring continues from where it stopped.
     */
    float animatedProgress = 1;

    public VideoTimeCountdownView(Context context) {
        this(context, null);
    }

    public VideoTimeCountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTimeCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setDither(true);
        bgPaint.setStrokeWidth(ringStrokeWidth);
        bgPaint.setColor(getResources().getColor(R.color.video_count_down_bg));

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setDither(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(progressStrokeWidth);
        circlePaint.setColor(getResources().getColor(R.color.video_count_down_circle));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setDither(true);
        fillPaint.setColor(getResources().getColor(R.color.video_count_down_bg));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        // textSize is converted from sp, while the stroke and radius values are used as raw
        // pixels.
        textPaint.setTextSize(DensityUtils.spToPx(getContext(), textSize));
    }

    public void startCountDown(long time) {
        //对于刚开始就要显示0 秒的情况
        remainingSeconds = time + 1;
        LogUtils.logErrorChunked("VideoTimeCountdownView", "startCountDown----time:" + time);
        // The timer runs one second longer than time so that the extra first tick fits. Time 5
        // gives 6000 ms, and the ticks count the field down from 6, so the text reads 5 first and
        // reaches the zero case before onFinish.
        countDownTimer = new CountdownTimerTask(this, (time * 1000L + 1000L), 1000).start();
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void pauseCountDown() {
        // The seconds and the animator value are captured before cancelling so that
        // resumeCountDown can continue from them.
        pausedRemaining = remainingSeconds;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (progressAnimator != null) {
            animatedProgress = (float) progressAnimator.getAnimatedValue();
            progressAnimator.cancel();
        }
    }

    /**
     * 启动倒计时动画
     *
     * @param time
     */
    public void startCountdownAnimation(long time) {
        setClickable(false); // 关键：动画未完成时不接收点击
        // Starting from animatedProgress makes the ring continue after a pause instead of
        // refilling.
        progressAnimator = ValueAnimator.ofFloat(animatedProgress, 0f);
        // The duration is the time in milliseconds; for example, resuming with 3 seconds left and
        // progress 0.3 moves the ring from 0.3 to 0 over 3000 ms.
        progressAnimator.setDuration(1000 * time);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setRepeatCount(0);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(this));
        progressAnimator.start();
        progressAnimator.addListener(new CountdownAnimatorListener(this));

        startCountDown(time);
    }

    /**
     * Does nothing when the view was never paused with time left, or when the countdown already
     * finished. pausedRemaining is passed as the new duration, and startCountDown adds the second
     * that makes the first tick show it again.
     */
    public void resumeCountDown() {
        if (pausedRemaining > 0) {
            this.remainingSeconds = pausedRemaining;
            if (!finished) {
                startCountdownAnimation(remainingSeconds);
            }
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //背景填充
        canvas.drawCircle(radius + padding, radius + padding, radius, bgPaint);

        //画圆
        canvas.drawArc(new RectF(padding, padding, radius * 2 + padding, radius * 2 + padding), startAngle, -(progress * 360f), false, circlePaint);


        /****************************文字*****************************/
        float textWidth = textPaint.measureText(displayText);//文本长度,
        // ascent is negative and descent positive, so half their sum is the offset from the
        // baseline to the text's vertical middle. Subtracting it from the centre y puts that
        // middle on the circle's centre, and the x offset of half the width centres the text
        // horizontally.
        float baseLine = (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(displayText, -(textWidth / 2) + radius + padding, -baseLine + radius + padding, textPaint);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int stroke = Math.max(ringStrokeWidth, progressStrokeWidth);

        // When the parent does not fix a size, the view asks for its own padding plus the
        // diameter, the wider stroke and padding. With radius 20, strokes 2 and 4, padding 5 and
        // no view padding, that is 40 + 4 + 5 = 49 px.
        int width = widthSpecMode != MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(getPaddingLeft() + radius * 2 + stroke + getPaddingRight() + padding, MeasureSpec.EXACTLY) : widthMeasureSpec;
        int height = heightSpecMode != MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(getPaddingTop() + radius * 2 + stroke + getPaddingBottom() + padding, MeasureSpec.EXACTLY) : heightMeasureSpec;

        super.onMeasure(width, height);
    }

    /**
     * The mode is read only when the count reaches zero, so it can be changed while the countdown
     * is running.
     */
    public void setCountdownMode(int mode) {
        this.countdownMode = mode;
    }

    /**
     * Changes the size used by onMeasure and onDraw, but requests no relayout or redraw itself.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }
}

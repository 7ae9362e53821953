package com.hihonor.uikit.hnprogresschart.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.hihonor.uikit.hnprogresschart.R;

import animation.interpolator.SpringInterpolator;

/**
 * Normal circular progressbar
 */
public class HnCircleProgressChart extends HnCircleProgressBase {
    /**
     * Log tag
     */
    private static final String TAG = "HnCircleProgressChart";

    /**
     * The default color of bgcolor
     */
    private static final String DEFAULT_BG_COLOR = "#CCCED3";

    /**
     * The default color of fgstartcolor
     */
    private static final String DEFAULT_FG_START_COLOR = "#7AD9DD";

    /**
     * The default color of fgendcolor
     */
    private static final String DEFAULT_FG_END_COLOR = "#008ACC";

    /**
     * Offset factor when the color is changed
     */
    private static final int DEFAULT_OFFSET_FACTOR = 6;

    /**
     * Offset decrement when the color is changed
     */
    private static final int OFFSET_DECREMENT = 5;

    /**
     * The is clockwise
     */
    private boolean isClockwise;

    /**
     * Whether the percentage is below maximum.
     * When the percentage is below maximum and the animation completes, the percentage correction is required
     */
    private boolean mAllProgressBelowMax = false;

    /**
     * Whether to make end color to ring end
     */
    private boolean isEndColorToRingEnd = true;

    /**
     * Whether a progress set before the view had a size is waiting to be applied in onSizeChanged(...)
     */
    private boolean isProgressPending;

    /**
     * During the pending process, start progress that needs to be set.
     */
    private float pendingProgress;

    /**
     * Whether to animate the process that needs setting during the pending
     */
    private boolean pendingAnimate;

    /**
     * Interface to notify the real-time progress of the animation
     */
    private ProgressAnimCallBack progressAnimCallBack;

    public HnCircleProgressChart(Context context) {
        this(context, null);
    }

    public HnCircleProgressChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnCircleProgressChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context == null) {
            return;
        }
        // Get custom properties
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HnProgressChart);

        mBgColor = typedArray.getColor(R.styleable.HnProgressChart_bgColor, Color.parseColor(DEFAULT_BG_COLOR));
        mFgStartColor = typedArray.getColor(R.styleable.HnProgressChart_fgStartColor, Color.parseColor(DEFAULT_FG_START_COLOR));
        mFgEndColor = typedArray.getColor(R.styleable.HnProgressChart_fgEndColor, Color.parseColor(DEFAULT_FG_END_COLOR));
        isClockwise = typedArray.getBoolean(R.styleable.HnProgressChart_isClockwise, true);
        // Recycle only after every attribute has been read.
        typedArray.recycle();

        // Paints must exist before the first onSizeChanged, because setRingWidth ignores widths
        // while they are null. Their stroke width here is still 0.
        initPaints();
    }

    /**
     * Gets the current animation progress (percentage) for related interface of the callback animation
     *
     */
    public interface ProgressAnimCallBack {
        void onProgressAnimCallBack(float progress);
    }

    private void initPaints() {
        // background color
        mBgPaint = new Paint();
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(mBgColor);
        mBgPaint.setStrokeWidth(mRingWidth);

        // foreground color
        mProgressPaint = new Paint();
        // Set dither to allow changes in picture color
        mProgressPaint.setDither(true);
        // Set the white block of the outer corner of the line to the rounded corner
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        // Set the ring to hollow out
        mProgressPaint.setStyle(Paint.Style.STROKE);
        // Set anti-alias to reduce jagged edges
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeWidth(mRingWidth);
    }

    /**
     * Set progress after onSizeChanged(...)
     *
     * @param progress The setting progress, which ranges from 0 to 100. It is valid in the range,
     * and it will be processed as 0 or 100 if it is invalid
     * @param animate Whether to animate
     */
    private void updateProgress(float progress, boolean animate) {
        // Shift and threshold are refreshed first because initAllProgress clamps against
        // mThreshold.
        setShift();
        setThreshold();
        initAllProgress(progress);
        mAllProgressBelowMax = mAllProgress < M_HUNDRED;
        if (animate) {
            startAnimator();
        } else {
            mCurrentProgress = mAllProgress;
            if (progressAnimCallBack != null) {
                // The callback receives the unscaled percentage; the drawn value is compressed
                // only afterwards.
                progressAnimCallBack.onProgressAnimCallBack(mAllProgress);
            }
            // Below 100 the drawn value is scaled by mThreshold / 99, so 99 draws exactly at the
            // threshold and the two caps do not meet. With threshold 96.46, a value of 50 draws as
            // 48.72; exactly 100 draws a full ring.
            mCurrentProgress = (mAllProgressBelowMax)
                    ? (mAllProgress * mThreshold / (M_HUNDRED - 1)) : mAllProgress;
            postInvalidate();
        }
    }

    /**
     * Draw progress.
     *
     * @param canvas canvas
     */
    private void drawProgress(Canvas canvas) {
        // A single arc is used while progress <= 100 - 6 * mShift, e.g. up to 89.38 with shift
        // 1.77. Above that the ring is drawn in two clipped halves, each with its own gradient
        // rotation.
        float process = mCurrentProgress / M_HUNDRED;
        mCurrentAngle = FULL_CIRCLE_DEGREE * process;

        // The progress arc does not reach the gap
        if (!(mCurrentProgress > M_HUNDRED - UPPER_OFFSET * mShift)) {
            // The gradient is rotated one shift before the top so the round start cap takes the
            // start colour.
            if (isEndColorToRingEnd) {
                // The color is related to progress
                drawRing(UPPER_OFFSET * mShift / M_HUNDRED * mCurrentProgress / M_HUNDRED,
                        mCurrentProgress / M_HUNDRED, START_ANGLE - mShift * PROCESS_TO_DEGREE);
            } else {
                // The color has nothing to do with progress.
                drawRing(UPPER_OFFSET * mShift / M_HUNDRED * mCurrentProgress / M_HUNDRED,
                        1, START_ANGLE - mShift * PROCESS_TO_DEGREE);
            }

            canvas.drawArc(mOval, START_ANGLE, mCurrentAngle, false, mProgressPaint);
            return;
        }

        // Near-full progress: draw the arc in two clipped halves
        setPath(-START_ANGLE, -HALF_CIRCLE_DEGREE - mShift * PROCESS_TO_DEGREE);

        // first half
        drawArcSegment(canvas, START_ANGLE, mCurrentAngle, true);

        // This wedge runs from 6 o'clock clockwise through 9 o'clock to two shifts past the top.
        // The previous one ran from 6 o'clock back through 3 o'clock to one shift before the top,
        // so the start cap lies in the first half.
        setPath(-START_ANGLE, HALF_CIRCLE_DEGREE + DOUBLE_SHIFT * PROCESS_TO_DEGREE * mShift);

        // second half
        drawArcSegment(canvas, START_ANGLE, mCurrentAngle, false);
    }

    /**
     * Draw the progress bar to the corresponding progress.
     *
     * @param canvas    canvas
     * @param startAngle    startAngle
     * @param sweepAngle   sweepAngle
     * @param isFirstCase   isFirstCase
     */
    private void drawArcSegment(Canvas canvas, float startAngle, float sweepAngle, boolean isFirstCase) {
        // Each segment clips to the mPath set just before it; save/restore keeps this clip from
        // reaching the next segment.
        canvas.save();
        canvas.clipPath(mPath);

        if (isFirstCase) {
            if (isEndColorToRingEnd) {
                // The color is related to progress
                drawRing(
                        UPPER_OFFSET * mShift / M_HUNDRED * mCurrentProgress / M_HUNDRED,
                        mCurrentProgress / M_HUNDRED,
                        startAngle - mShift * PROCESS_TO_DEGREE);
            } else {
                // The color has nothing to do with progress
                drawRing(
                        UPPER_OFFSET * mShift / M_HUNDRED * mCurrentProgress / M_HUNDRED,
                        1,
                        startAngle - mShift * PROCESS_TO_DEGREE);
            }
            canvas.drawArc(mOval, startAngle, sweepAngle, false, mProgressPaint);
        } else {
            if (isEndColorToRingEnd) {
                // The second half's gradient starts at (6 * p / 100 - 5) * shift / 100, e.g.
                // 0.0177 for p 100 and shift 1.77, and is rotated two shifts past the top to match
                // the clip edge.
                drawRing((UPPER_OFFSET * mCurrentProgress / M_HUNDRED - OFFSET_DECREMENT) * mShift / M_HUNDRED,
                         mCurrentProgress / M_HUNDRED, startAngle + DOUBLE_SHIFT * PROCESS_TO_DEGREE * mShift);
            } else {
                drawRing((mCurrentProgress * UPPER_OFFSET / M_HUNDRED - OFFSET_DECREMENT) * mShift / M_HUNDRED,
                        1, startAngle + DOUBLE_SHIFT * PROCESS_TO_DEGREE * mShift);
            }
            // The arc starts three shifts past the top, so its round start cap, one shift long,
            // ends at the clip edge two shifts past the top. The sweep is shortened by the same
            // amount, so the end angle matches the first half.
            canvas.drawArc(mOval, startAngle + TREBLE_SHIFT * PROCESS_TO_DEGREE * mShift,
                    sweepAngle - TREBLE_SHIFT * PROCESS_TO_DEGREE * mShift,
                    false, mProgressPaint);
        }
        canvas.restore();
    }

    /**
     * Animation
     */
    private void startAnimator() {
        if (!isClockwise) {
            if (mAllProgressBelowMax) {
                // Counterclockwise animates down from 100, so the target itself is compressed
                // before animating, and mAllProgress keeps the scaled value.
                mAllProgress = mAllProgress * mThreshold / (M_HUNDRED - 1);
            }
        }
        if (mValueAnimator == null) {
            // The listener is attached only once, when the animator is created; later calls only
            // retarget the same animator.
            mValueAnimator = isClockwise ? ValueAnimator.ofFloat(0, mAllProgress) : ValueAnimator.ofFloat(M_HUNDRED, mAllProgress);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurrentProgress = (float) animation.getAnimatedValue();
                    // invalidate only schedules a draw, so the clamp and scaling below still apply
                    // to the frame drawn next.
                    invalidate();

                    if (mCurrentProgress < 0) {
                        mCurrentProgress = 0;
                    }

                    // Without a callback nothing is reported; the clamp and scaling still apply.
                    if (progressAnimCallBack != null) {
                        // Scale the drawn progress back to the reported percentage
                        float animProgress = mCurrentProgress / mThreshold * (M_HUNDRED - 1);
                        if (!isClockwise && mAllProgressBelowMax && animProgress > M_HUNDRED) {
                            progressAnimCallBack.onProgressAnimCallBack(M_HUNDRED);
                        } else if (!isClockwise && mAllProgressBelowMax) {
                            progressAnimCallBack.onProgressAnimCallBack(animProgress);
                        } else {
                            progressAnimCallBack.onProgressAnimCallBack(mCurrentProgress);
                        }
                    }
                    // After reporting, scale the drawn progress to the threshold
                    if (mAllProgressBelowMax && isClockwise) {
                        // Clockwise frames are scaled only here, after reporting, so the callback
                        // sees values from 0 to mAllProgress.
                        mCurrentProgress = mCurrentProgress * mThreshold / (M_HUNDRED - 1);
                    }
                }
            });
            SpringInterpolator springInterpolator = new SpringInterpolator(STIFFNESS, DAMPING);
            mValueAnimator.setInterpolator(springInterpolator);
            mValueAnimator.setDuration(ANIMATOR_TIME);
        } else {
            // A running animation is cancelled first so setFloatValues never retargets a run in
            // progress.
            if (mValueAnimator.isRunning()) {
                mValueAnimator.cancel();
            }
            if (isClockwise) {
                mValueAnimator.setFloatValues(0, mAllProgress);
            } else {
                mValueAnimator.setFloatValues(M_HUNDRED, mAllProgress);
            }
        }
        mValueAnimator.start();
    }

    public boolean getIsClockwise() {
        return isClockwise;
    }

    /**
     * Whether to reverse gradient the end color of foreground to the end color of ring.
     *
     * @return get the isEndColorToRingEnd.
     */
    public boolean getIsEndColorToRingEnd() {
        return isEndColorToRingEnd;
    }

    /**
     * interface to init data
     *
     * @param bgColor    back ground color
     * @param fgStart    foreground start color
     * @param fgEnd   foreground end color
     */
    public void initData(int bgColor, int fgStart, int fgEnd) {
        setBgColor(bgColor);
        // The foreground colours take effect at the next drawRing; no redraw is requested here.
        mFgStartColor = fgStart;
        mFgEndColor = fgEnd;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until the first onSizeChanged has created the oval.
        if (mOval == null) {
            return;
        }
        setCenter(getWidth(), getHeight());
        canvas.drawArc(mOval, START_ANGLE, FULL_CIRCLE_DEGREE, false, mBgPaint);
        // Shift and threshold are recomputed every frame from the current centre and ring width.
        setShift();
        setThreshold();
        drawProgress(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // super runs first so the centre, ring width and shift exist before the deferred progress
        // is applied. The pending value is replayed only once.
        if (isProgressPending) {
            isProgressPending = false;
            setProgress(pendingProgress, pendingAnimate);
        }
    }

    /**
     * Set whether the animation progress is clockwise.
     *
     * @param isClockwise true is clockwise, false is counterclockwise.
     */
    public void setIsClockwise(boolean isClockwise) {
        // This takes effect at the next startAnimator; the current drawing is left unchanged.
        this.isClockwise = isClockwise;
    }

    /**
     * Whether to reverse gradient the end color of foreground to the end color of ring.
     *
     * @param isEndColorToRingEnd param isEndColorToRingEnd to  reverse gradient the end color of foreground to the end color of ring.
     */
    public void setIsEndColorToRingEnd(boolean isEndColorToRingEnd) {
        // This is read on the next draw; no redraw is requested here.
        this.isEndColorToRingEnd = isEndColorToRingEnd;
    }

    /**
     * set progress and animate.
     *
     * @param progress progress
     */
    public void setProgress(float progress) {
        setProgress(progress, true);
    }

    /**
     *  Set up progress and whether to animate or not
     *
     * @param progress progress
     * @param animate  whether to animate
     */
    public void setProgress(float progress, boolean animate) {
        // Before the view has a size, keep the progress until onSizeChanged(...)
        if (getWidth() == 0 || getHeight() == 0) {
            // Only the latest progress set before the view had a size is kept.
            isProgressPending = true;
            pendingProgress = progress;
            pendingAnimate = animate;
            return;
        }
        updateProgress(progress, animate);
    }

    /**
     * Set callback to get progress.
     *
     * @param progressAnimCallBack progressAnimCallBack
     */
    public void setProgressAnimCallBack(ProgressAnimCallBack progressAnimCallBack) {
        this.progressAnimCallBack = progressAnimCallBack;
    }
}

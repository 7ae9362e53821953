/*
 * Draws a ring split into arcs, one per value, with each arc's sweep proportional to that value's
 * share of the total, over a full background circle. Callers must pass the color arrays to
 * initProportionData before setProportion, which otherwise ignores its data. setProportion stores
 * the values, derives the ratios and the index of the largest one, then either animates
 * mCurrentProgress from 0 to mAllProgress or sets it at once. Each onDraw rebuilds the start
 * angles from mCurrentProgress, so every animation frame redraws the whole chart. Depending on
 * mThreshold and the largest ratio, drawChart uses one of three drawing paths.
 */
package com.hihonor.uikit.hnprogresschart.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.hihonor.uikit.hnprogresschart.R;

import animation.interpolator.SpringInterpolator;

/**
 * HnCircleProportionChart
 */
public class HnCircleProportionChart extends HnCircleProgressBase {
    private static final String TAG = "HnCircleProportionChart";

    private static final float INITIAL_ANGLE = 0.0F;

    private static final int INITIAL_COUNT = 0;

    private static final int INITIAL_INDEX = 0;

    private float[] angles;

    private float[] proportions;

    private float[] ratios;

    private int[] endColors;

    private int[] startColors;

    private int maxIndex = INITIAL_INDEX;

    public HnCircleProportionChart(Context context) {
        this(context, null);
    }

    public HnCircleProportionChart(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, INITIAL_COUNT);
    }

    public HnCircleProportionChart(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(
            attributeSet, R.styleable.HnProportionChart);
        // Falls back to this background color when the bgColor2 attribute is absent; it must be
        // read before initPaints, which copies it into mBgPaint.
        mBgColor = typedArray.getColor(R.styleable.HnProportionChart_bgColor2, Color.parseColor("#CCCED3"));
        typedArray.recycle();
        initPaints();
    }

    private void drawChart(Canvas canvas) {
        // An empty or unset proportions array means nothing beyond the background is drawn; ratios
        // is always set together with proportions, so it is non-null past this check.
        if (proportions == null || proportions.length == 0) {
            return;
        }

        // Start angles are rebuilt every frame from -90 (12 o'clock on an Android canvas), each
        // being the previous start plus the previous arc's sweep. For example, ratios {0.5, 0.25,
        // 0.25} at progress 100 give -90, 90, 180, and at progress 50 give -90, 0, 45.
        angles = new float[ratios.length];
        angles[INITIAL_INDEX] = -90.0f;
        for (int i = 1; i < ratios.length; i++) {
            angles[i] = angles[i - 1] + ratios[i - 1] * mCurrentProgress / 100 * 360;
        }
        // Total sweep of all arcs for the current progress; each arc's sweep is its ratio times
        // this value.
        mCurrentAngle = mCurrentProgress / 100 * 360;

        if (mCurrentProgress <= mThreshold) {
            // Arcs are painted from the last index down, so lower indices are drawn later and lie
            // over their neighbours' round caps.
            for (int i = proportions.length - 1; i >= 0; i--) {
                setFgStartAndEndColor(i);
                if (i == maxIndex) {
                    float ratio = proportions[i] / 100;
                    // For example, mShift 2 gives a threshold of 0.88, so only the largest arc, at
                    // 88% or more, gets the non-zero first argument mShift * 4 / 100 (0.08).
                    float threshold = (100 - mShift * 6) / 100;
                    if (ratio >= threshold) {
                        drawRing(mShift * 4 / 100, ratio, angles[i] - mShift * 3.6f);
                    } else {
                        drawRing(0.0f, proportions[i] / 100, angles[i] - mShift * 3.6f);
                    }
                } else {
                    drawRing(0.0f, proportions[i] / 100, angles[i] - mShift * 3.6f);
                }
                canvas.drawArc(mOval, angles[i], ratios[i] * mCurrentAngle, false, mProgressPaint);
            }
        } else if (ratios[maxIndex] < (100 - mShift * 6) / 100) {
            drawRingsSplit(canvas);
        } else {
            drawRingsAroundMax(canvas);
        }
    }

    private void drawRingsAroundMax(Canvas canvas) {
        // The clip is centred on the midpoint of the largest arc: angles[maxIndex] -90, ratio 0.9
        // and mCurrentAngle 360 give -90 + 162 = 72.
        float angle = angles[maxIndex] + (ratios[maxIndex] * mCurrentAngle) / 2;
        float startAngle = -180 - mShift * 3.6f;
        float opening = mShift * 4 / 100.0f;
        // The first pass (flag 1) goes before the other arcs, so they paint over it.
        drawClippedSegment(canvas,  angle, startAngle, opening, 1);

        for (int i = maxIndex - 1; i >= 0; i--) {
            setFgStartAndEndColor(i);
            drawRing(0.0f, proportions[i] / 100, angles[i] - mShift * 3.6f);
            canvas.drawArc(mOval, angles[i], ratios[i] * mCurrentAngle, false, mProgressPaint);
        }

        for (int i = proportions.length - 1; i > maxIndex; i--) {
            setFgStartAndEndColor(i);
            drawRing(0.0f, proportions[i] / 100, angles[i] - mShift * 3.6f);
            canvas.drawArc(mOval, angles[i], ratios[i] * mCurrentAngle, false, mProgressPaint);
        }

        angle = angles[maxIndex] + (ratios[maxIndex] * mCurrentAngle) / 2;
        startAngle = 2 * mShift * 3.6f + 180;
        opening = mShift / 100.0f;
        // The second pass (flag 2) goes after the other arcs, so this part of the largest arc lies
        // on top of them.
        drawClippedSegment(canvas,  angle, startAngle, opening, 2);
    }

    private void drawRingsSplit(Canvas canvas) {
        // Like drawRingsAroundMax, except both clipped passes use flag 1 with zero extension, with
        // start angles of -180 and 180.
        float angle = angles[maxIndex] + (ratios[maxIndex] * mCurrentAngle) / 2;
        float startAngle = -180;
        float opening = 0.0f;
        drawClippedSegment(canvas,  angle, startAngle, opening, 1);

        for (int i = maxIndex - 1; i >= 0; i--) {
            setFgStartAndEndColor(i);
            drawRing(0.0f, proportions[i] / 100, angles[i] - mShift * 3.6f);
            canvas.drawArc(mOval, angles[i], ratios[i] * mCurrentAngle, false, mProgressPaint);
        }

        for (int i = proportions.length - 1; i > maxIndex; i--) {
            setFgStartAndEndColor(i);
            drawRing(0.0f, proportions[i] / 100, angles[i] - mShift * 3.6f);
            canvas.drawArc(mOval, angles[i], ratios[i] * mCurrentAngle, false, mProgressPaint);
        }

        angle = angles[maxIndex] + (ratios[maxIndex] * mCurrentAngle) / 2;
        startAngle = 180;
        opening = 0.0f;
        drawClippedSegment(canvas,  angle, startAngle, opening, 1);
    }

    private void drawClippedSegment(Canvas canvas, float angle, float startAngle, float extensionAngle, int flag) {
        // save/restore confines the clip to this segment, so arcs drawn later are not clipped.
        canvas.save();
        setPath(angle, startAngle);
        canvas.clipPath(mPath);
        setFgStartAndEndColor(maxIndex);
        mMatrix = new Matrix();
        if (flag == 1) {
            // Flag 1 draws the full arc of the largest segment inside the clip.
            drawRing(extensionAngle, proportions[maxIndex] / 100, angles[maxIndex] - mShift * 3.6f);
            canvas.drawArc(mOval, angles[maxIndex], ratios[maxIndex] * mCurrentAngle, false, mProgressPaint);
        } else if (flag == 2) {
            drawRing(extensionAngle, proportions[maxIndex] / 100, angles[maxIndex] + mShift * 7.2f);
            // Flag 2 starts the arc mShift * 10.8 degrees later and shortens the sweep by the same
            // amount, so its end point is unchanged (mShift 2 moves the start by about 21.6
            // degrees). Any other flag value draws nothing.
            float startExtractAngle = angles[maxIndex] + mShift * 10.799999f;
            float sweepExtractAngle = ratios[maxIndex] * mCurrentAngle - mShift * 10.799999f;
            canvas.drawArc(mOval, startExtractAngle, sweepExtractAngle, false, mProgressPaint);
        }
        canvas.restore();
    }

    private void initPaints() {
        mBgPaint = new Paint();
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(mBgColor);
        // Both paints take mRingWidth as it stands after the base constructor; the foreground
        // colors are not set here.
        mBgPaint.setStrokeWidth(mRingWidth);

        mProgressPaint = new Paint();
        mProgressPaint.setDither(true);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeWidth(mRingWidth);
    }

    private void startAnimation() {
        // A single animator is created once and reused. Later calls cancel any running animation
        // and restart from 0 toward the current mAllProgress.
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofFloat(0, mAllProgress);
            SpringInterpolator springInterpolator = new SpringInterpolator(150.0F, 20.0F);
            mValueAnimator.setInterpolator(springInterpolator);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // Every frame stores the animated value and requests a redraw, and onDraw
                    // turns it into arc angles.
                    mCurrentProgress = (Float) animator.getAnimatedValue();
                    postInvalidate();
                }
            });
            mValueAnimator.setDuration(700L);
        } else {
            if (mValueAnimator.isRunning()) {
                mValueAnimator.cancel();
            }
            mValueAnimator.setFloatValues(0, mAllProgress);
        }
        mValueAnimator.start();
    }

    private void setFgStartAndEndColor(int index) {
        // The foreground colors change only when both arrays cover the index; otherwise the
        // previous colors stay in use.
        if (startColors != null && startColors.length > index && endColors != null && endColors.length > index) {
            mFgStartColor = startColors[index];
            mFgEndColor = endColors[index];
        }
    }

    private void updateMaxIndex() {
        // Picks the index of the largest ratio. On a tie, the current index is kept only if it is
        // strictly closer to the middle index (ratios.length - 1) / 2 (integer division). With
        // {0.3, 0.3, 0.3, 0.1} the middle is 1: index 1 replaces 0 (distance 1 is not less than
        // 0), then index 2 is rejected (0 < 1), so maxIndex is 1.
        maxIndex = INITIAL_INDEX;
        if (ratios != null && ratios.length > 0) {
            for (int i = 1; i < ratios.length; i++) {
                if (ratios[maxIndex] > ratios[i]) {
                    continue;
                } else if (ratios[maxIndex] == ratios[i] && (Math.abs((ratios.length - 1) / 2 - maxIndex)
                    < Math.abs((ratios.length - 1) / 2 - i))) {
                    continue;
                } else {
                    maxIndex = i;
                }
            }
        }
    }

    /**
     * 设置节点渐变色的起始色和终止色
     *
     * @param startColors 起始颜色
     * @param endColors 终止色
     */
    public void initProportionData(int[] startColors, int[] endColors) {
        // Null arrays or arrays of different lengths are ignored. The arrays are kept by
        // reference, so later edits by the caller change the drawn colors.
        if (startColors == null || endColors == null || (startColors.length != endColors.length)) {
            return;
        }
        this.startColors = startColors;
        this.endColors = endColors;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until mOval exists. After that, shift and threshold are refreshed each
        // frame before the arcs are drawn.
        if (mOval == null) {
            return;
        }
        setCenter(getWidth(), getHeight());
        canvas.drawArc(mOval, -90, 360, false, mBgPaint);
        setShift();
        setThreshold();
        drawChart(canvas);
    }

    /**
     * Sets the proportions and animates the chart.
     *
     * @param data proportion values
     */
    public void setProportion(float[] data) {
        setProportion(data, true);
    }

    /**
     * Sets the proportions.
     *
     * @param data proportion values
     * @param animateFlag whether to animate the change
     */
    public void setProportion(float[] data, boolean animateFlag) {
        // Rejects data longer than either color array, so every index can find a color pair; this
        // also means initProportionData must come first.
        if (data == null || startColors == null || endColors == null || data.length > startColors.length
            || data.length > endColors.length) {
            return;
        }

        // The array is kept by reference. An empty array gives zero-length ratios, and drawChart
        // then draws only the background.
        proportions = data;
        float sum = INITIAL_ANGLE;
        for (int i = 0; i < proportions.length; i++) {
            sum += proportions[i];
        }

        setShift();
        setThreshold();
        initAllProgress(sum);
        ratios = new float[proportions.length];
        for (int i = 0; i < proportions.length; i++) {
            // Each ratio is a share of the total: {30, 50, 20} gives 0.3, 0.5, 0.2 and maxIndex 1.
            // If all values are zero, the sum is 0 and each ratio is NaN.
            ratios[i] = proportions[i] / sum;
        }
        updateMaxIndex();
        if (animateFlag) {
            startAnimation();
        } else {
            // Without animation, the chart jumps straight to its final progress.
            mCurrentProgress = mAllProgress;
            postInvalidate();
        }
    }
}

package com.hihonor.uikit.hnprogresschart.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Base class of circular progressbar
 */
public class HnCircleProgressBase extends View {
    /**
     * Begin position of loading
     */
    public static final float START_ANGLE = -90.0F;

    /**
     * Maximum progress
     */
    public static final int MAX_PROGRESS = 100;

    /**
     * Minimum progress
     */
    public static final int MIN_PROGRESS = 0;

    /**
     * Double var
     */
    public static final int DOUBLE_CENTER = 2;

    /**
     * Width of each progress point on the progress bar (360/100)
     */
    public static final float PROCESS_TO_DEGREE = 3.6F;

    public RectF mOval;

    public Paint mBgPaint;

    public Paint mProgressPaint;

    public int mCenter;

    public int mRadius;

    public int mBgColor;

    public float mCurrentProgress;

    public float mAllProgress = 0.0F;

    public float mCurrentAngle;

    public float mRingWidth;

    /**
     * Gap between the two ends of the progress bar, in percent of the full circle
     */
    public float mShift;

    /**
     * Maximum percentage the progress arc may reach
     */
    public float mThreshold = 90.0F;

    public RectF mRect;

    public Path mPath;

    public Matrix mMatrix;

    public int mFgStartColor;

    public int mFgEndColor;

    /**
     * Multiplication factor of four
     */
    public static final int QUADRUPLE_SHIFT = 4;

    /**
     * Multiplication factor of three
     */
    public static final int TREBLE_SHIFT = 3;

    /**
     * Multiplication factor of two
     */
    public static final int DOUBLE_SHIFT = 2;

    /**
     * 1st situation draw arc
     */
    public static final int FIRST_CASE = 1;

    /**
     * 2nd situation draw arc
     */
    public static final int SECOND_CASE = 2;

    /**
     * Factor of the shift used for the gradient offset
     */
    public static final int UPPER_OFFSET = 6;

    /**
     * Divisor for halving a value
     */
    public static final int HALF_VALUE = 2;

    /**
     * The angle of a semicircle
     */
    public static final int HALF_CIRCLE_DEGREE = 180;

    /**
     * The angle of a full circle
     */
    public static final int FULL_CIRCLE_DEGREE = 360;

    /**
     * The maximum number in the progress bar
     */
    public static final int M_HUNDRED = 100;

    /**
     * Base density dpi
     */
    private static final float BASE_DENSITY_DPI = 160.0F;

    /**
     * Set line width dp to px factor
     */
    public static final float DP_TO_PX_FLOAT = 0.5F;

    /**
     * Defines the size range for large size
     */
    public static final int SIZE_GRADE_1 = 160;

    /**
     * Defines the size range for middle size
     */
    public static final int SIZE_GRADE_2 = 80;

    /**
     * Defines the percentage of the view's width or height that constitutes the line width for large size
     */
    public static final float SIZE_TO_RING_WIDTH_1 = 0.085F;

    /**
     * Defines the percentage of the view's width or height that constitutes the line width for middle size
     */
    public static final float SIZE_TO_RING_WIDTH_2 = 0.1F;

    /**
     * Defines the percentage of the view's width or height that constitutes the line width for small size
     */
    public static final float SIZE_TO_RING_WIDTH_3 = 0.125F;

    /**
     * The duration of animation in milliseconds
     */
    public static final int ANIMATOR_TIME = 700;

    /**
     * The spring damping constant
     */
    public static final int DAMPING = 20;

    /**
     * The spring stiffness constant
     */
    public static final int STIFFNESS = 150;

    /**
     * Animator of the progress
     */
    public ValueAnimator mValueAnimator;

    public HnCircleProgressBase(Context context) {
        super(context);
    }

    public HnCircleProgressBase(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HnCircleProgressBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Draw annular progress bar
     *
     * @param fromPos from pos
     * @param toPos to pos
     * @param fix fix
     */
    public void drawRing(float fromPos, float toPos, float fix) {
        if (mMatrix == null) {
            mMatrix = new Matrix();
        }

        // Add color gradients
        Shader s = new SweepGradient(mCenter, mCenter,
                new int[] {mFgStartColor, mFgEndColor}, new float[] {fromPos, toPos});
        // SweepGradient positions are fractions of a turn counted from 3 o'clock; rotating by fix
        // degrees about the centre moves position 0. For example, -90 - 1.77 * 3.6 = -96.37 places
        // it one shift of 1.77 before the top.
        mMatrix.setRotate(fix, mCenter, mCenter);
        s.setLocalMatrix(mMatrix);
        mProgressPaint.setShader(s);
    }

    public void initAllProgress(float progress) {
        // Both factors are 100, so the value passes through unchanged; the clamps below bound it
        // to 0..100.
        mAllProgress = progress / MAX_PROGRESS * M_HUNDRED;
        // The cropping cannot be less than 0
        if (mAllProgress < MIN_PROGRESS) {
            mAllProgress = MIN_PROGRESS;
        }

        // The value between 0 and (100-mThreshold)/2 is invalid cropping
        if (mAllProgress > MIN_PROGRESS && mAllProgress < (M_HUNDRED - mThreshold) / HALF_VALUE) {
            // setThreshold makes (100 - mThreshold) / 2 equal to mShift, so any non-zero progress
            // is raised to at least one shift. With mShift 1.77, an input of 0.5 becomes 1.77.
            mAllProgress = (M_HUNDRED - mThreshold) / HALF_VALUE;
        }

        // Cropping cannot be greater than 100
        if (!(mAllProgress < M_HUNDRED)) {
            // This is written as !(x < 100) so that NaN also lands here and becomes 100.
            mAllProgress = M_HUNDRED;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Order matters: the ring width uses the short side, the radius needs mCenter and
        // mRingWidth, the oval needs the radius, and setShift needs the centre and the width.
        setCenter(w, h);
        setDefaultRingWidth(Math.min(w, h));
        setRadius();
        if (mOval == null) {
            // The same mCenter is used for x and y, so the circle sits in the top-left square
            // whose side is min(w, h).
            mOval = new RectF((mCenter - mRadius), (mCenter - mRadius),
                    (mCenter + mRadius), (mCenter + mRadius));
        } else {
            mOval.set((mCenter - mRadius), (mCenter - mRadius),
                    (mCenter + mRadius), (mCenter + mRadius));
        }
        setShift();
    }

    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
        if (mBgPaint != null) {
            mBgPaint.setColor(mBgColor);
        }
    }

    public void setCenter(int w, int h) {
        mCenter = Math.min(w, h) / DOUBLE_CENTER;
    }

    public void setDefaultRingWidth(int centerViewLen) {
        // This is the density bucket truncated to an int: 480 dpi gives 3, and 420 dpi gives 2.
        int extraInt = (int) (getResources().getDisplayMetrics().densityDpi / BASE_DENSITY_DPI);
        float scale;
        // Example at bucket 3: a short side of 300 px lies between 240 and 480, so the ring is 0.1
        // * 300 = 30 px.
        if (centerViewLen >= SIZE_GRADE_1 * extraInt) {
            scale = SIZE_TO_RING_WIDTH_1;
        } else if (centerViewLen < SIZE_GRADE_2 * extraInt) {
            scale = SIZE_TO_RING_WIDTH_3;
        } else {
            scale = SIZE_TO_RING_WIDTH_2;
        }
        setRingWidth(centerViewLen * scale);
    }

    public void setPath(float startAngle, float sweepAngle) {
        if (mPath == null) {
            mPath = new Path();
        } else {
            mPath.reset();
        }
        if (mRect == null) {
            // The rect is grown by half the ring width so the clip wedge covers the whole stroke,
            // not only its centreline.
            mRect = new RectF((mOval.left - mRingWidth / DOUBLE_CENTER), (mOval.top - mRingWidth / DOUBLE_CENTER),
                    (mOval.right + mRingWidth / DOUBLE_CENTER), (mOval.bottom + mRingWidth / DOUBLE_CENTER));
        } else {
            mRect.set((mOval.left - mRingWidth / DOUBLE_CENTER), (mOval.top - mRingWidth / DOUBLE_CENTER),
                    (mOval.right + mRingWidth / DOUBLE_CENTER), (mOval.bottom + mRingWidth / DOUBLE_CENTER));
        }
        // Starting at the centre makes arcTo add a line out to the arc, and close() adds one back,
        // giving a pie wedge to clip with.
        mPath.moveTo(mCenter, mCenter);
        mPath.arcTo(mRect, startAngle, sweepAngle);
        mPath.close();
    }

    public void setRadius() {
        // This keeps the outer edge of the stroke on the square's edge; centre 150 and ring 30
        // give radius 135.
        mRadius = (int) (mCenter - mRingWidth / DOUBLE_CENTER);
    }

    public void setRingWidth(float ringWidth) {
        // While either paint is null the width is left as it was, so the paints must exist before
        // the first layout.
        if (mBgPaint != null && mProgressPaint != null) {
            int extraInt = Math.max(1, (int) (getResources().getDisplayMetrics().densityDpi / BASE_DENSITY_DPI));
            // This rounds to a multiple of the density bucket. For example, 25.5 at bucket 3 gives
            // rint(8.5) = 8, so 24 px.
            mRingWidth = (float) (Math.rint(ringWidth / extraInt) * extraInt);
            mBgPaint.setStrokeWidth(mRingWidth);
            mProgressPaint.setStrokeWidth(mRingWidth);
        }
    }

    public void setShift() {
        // This is the angle half the stroke subtends at the centreline radius, i.e. how far a
        // round cap reaches, as a percent of the circle. Centre 150 and ring 30 give asin(15/135)
        // = 6.38 degrees, about 1.77. The ratio must stay at most 1, or asin yields NaN.
        mShift = (float) Math.toDegrees(Math.asin((mRingWidth / DOUBLE_CENTER) / (mCenter - mRingWidth / DOUBLE_CENTER))
                / FULL_CIRCLE_DEGREE * M_HUNDRED);
    }

    public void setThreshold() {
        // This leaves one shift of room for each round cap end; shift 1.77 gives 96.46.
        mThreshold = M_HUNDRED - mShift * DOUBLE_SHIFT;
    }
}

/*
 * Circular progress view that hands each frame to its current ProgressDrawer. It starts with
 * RotatingDrawer, which advances an angle by 9 degrees per frame, draws the background ring and
 * the progress arc, then invalidates so drawing repeats. StaticDrawer draws the ring and a
 * gradient arc from mustOptimizeColorSet. setStatus switches drawers after calling the new one's
 * onEnter. Both drawers rely on the segment points in arcPoints and on angleStep, both inherited
 * from CircleView.
 */
package com.hihonor.systemmanager.mainscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.hihonor.library.widget.CircleView;
import com.hihonor.systemmanager.R;

import app.check.ProfileUtils;

import app.log.HwLog2;

import kotlin.jvm.internal.Intrinsics;

public final class MainCircleProgressView extends CircleView {
    public static final int DEFAULT_PROGRESS = 0;
    public int[] mustOptimizeColorSet;
    public ProgressDrawer drawer;
    public boolean shading;
    /**
     * Counts shading frames in RotatingDrawer; its onEnter resets it to 0, and draw caps it at 28.
     */
    public int shadingStep;
    public final Runnable updateRunnable;

    /**
     * Base drawer; both methods throw a NullPointerException unless a subclass overrides them.
     */
    public static class ProgressDrawer {
        public void onEnter() {
            throw null;
        }

        public void draw(Canvas canvas) {
            throw null;
        }
    }

    public final class RotatingDrawer extends ProgressDrawer {

        public float angle;

        public RotatingDrawer() {
        }

        @Override
        public final void onEnter() {
            MainCircleProgressView.this.shadingStep = 0;
        }

        @Override
        public final void draw(Canvas canvas) {
            Intrinsics.checkNotNullParameter(canvas, "canvas");
            // Example: 355 becomes 364, which wraps to 4; exactly 360 is not above the limit and
            // is kept until the next frame.
            this.angle += 9.0f;
            float currentAngle = this.angle;
            if (currentAngle > 360.0f) {
                this.angle = currentAngle - 360.0f;
            }
            MainCircleProgressView mainCircleProgressView = MainCircleProgressView.this;
            // Capped before drawing, so the step passed to drawProgress never exceeds 28 even
            // though it is incremented again after each shaded frame.
            if (mainCircleProgressView.shadingStep > 28) {
                mainCircleProgressView.shadingStep = 28;
            }
            MainCircleProgressView.drawThirdBackground(MainCircleProgressView.this, canvas);
            // With shading on, the step grows by one per frame; with it off, 0 is passed every
            // time.
            if (mainCircleProgressView.shading) {
                mainCircleProgressView.drawProgress(canvas, this.angle, mainCircleProgressView.getProgressPaint(), MainCircleProgressView.this.shadingStep);
                MainCircleProgressView.this.shadingStep++;
            } else {
                mainCircleProgressView.drawProgress(canvas, this.angle, mainCircleProgressView.getProgressPaint(), 0);
            }
            // Invalidating inside draw schedules the next frame, which keeps the rotation going
            // while this drawer is active.
            MainCircleProgressView.this.invalidate();
        }
    }

    public final class StaticDrawer extends ProgressDrawer {
        public StaticDrawer() {
        }

        @Override
        public final void onEnter() {
            MainCircleProgressView.this.setShading(false);
        }

        @Override
        public final void draw(Canvas canvas) {
            Intrinsics.checkNotNullParameter(canvas, "canvas");
            MainCircleProgressView.drawThirdBackground(MainCircleProgressView.this, canvas);
            MainCircleProgressView mainCircleProgressView = MainCircleProgressView.this;
            // Sweep angle for a progress of 0 percent.
            float sweepAngle = 0 * 360.0f / 100;
            int[] iArr = mainCircleProgressView.mustOptimizeColorSet;
            if (iArr != null) {
                // With a sweep of 0, drawGradientProgress computes a count of 0 and draws no
                // segment, so only the background ring shows.
                mainCircleProgressView.drawGradientProgress(canvas, sweepAngle, iArr);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mustOptimizeColorSet");
                throw null;
            }
        }
    }

    /**
     * Draws the full ring from offset 0 with a count covering 360 degrees at 4 floats per segment.
     * Example: angleStep 3 gives 120 segments and a count of 480; if arcPoints holds only 400
     * floats, the count is cut to 400. A null arcPoints draws nothing, while a null paint throws.
     */
    public static final void drawThirdBackground(MainCircleProgressView mainCircleProgressView, Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Paint paint = mainCircleProgressView.thirdBackgroundPaint;
        if (paint != null) {
            float[] arcPoints = mainCircleProgressView.arcPoints;
            if (arcPoints != null) {
                int offset = ((int) (0.0f / mainCircleProgressView.angleStep)) * 4;
                int count = ((int) (360.0f / mainCircleProgressView.angleStep)) * 4;
                if (offset >= arcPoints.length) {
                    HwLog2.errorLog("CircleView_5_0", "offset beyond pointCount!");
                    return;
                }
                if (offset + count > arcPoints.length) {
                    HwLog2.warnLog("CircleView_5_0", "offset + count > pointCount, adjust it");
                    count = arcPoints.length - offset;
                }
                canvas.drawLines(arcPoints, offset, count, paint);
                return;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("thirdBackgroundPaint");
        throw null;
    }

    /**
     * onEnter runs before the swap so the new drawer resets its state, then invalidate redraws
     * with it.
     */
    private final void setStatus(ProgressDrawer progressDrawer) {
        progressDrawer.onEnter();
        this.drawer = progressDrawer;
        invalidate();
    }

    /**
     * Draws the arc one line segment at a time starting at 0 degrees, painting the segment at
     * position i with colors[i]. Example: a sweep of 90 with angleStep 3 gives a count of 120,
     * which is 30 segments.
     */
    public final void drawGradientProgress(Canvas canvas, float sweepAngle, int[] colors) {
        Paint progressPaint = getProgressPaint();
        if (colors != null && canvas != null && progressPaint != null) {
            // The max of two zeros is always 0, so the arc always starts at 0 degrees.
            float startAngle = Math.max(0.0f, 0.0f);
            int count = ((int) ((Math.min(sweepAngle, 360.0f) - startAngle) / this.angleStep)) * 4;
            float[] points = this.arcPoints;
            if (points != null) {
                // The count is capped to the available floats; the loop stops once fewer than 4
                // floats remain, so a trailing partial segment is skipped.
                if (points.length < count) {
                    HwLog2.warnLog("CircleView_5_0", "offset + count > pointCount, adjust it");
                    count = points.length;
                }
                // Each line segment takes the next color of the set.
                int colorIndex = 0;
                int offset = 0;
                // Each pass consumes 4 floats, the start and end coordinates of one segment.
                while (offset <= count - 4) {
                    progressPaint.setColor(colors[colorIndex]);
                    canvas.drawLine(points[offset], points[offset + 1], points[offset + 2], points[offset + 3], progressPaint);
                    offset += 4;
                    colorIndex++;
                }
            }
        }
    }

    public final void setShading(boolean shading) {
        this.shading = shading;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any pending post of updateRunnable so it cannot run after the view is detached.
        removeCallbacks(this.updateRunnable);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // drawer is set in the constructor and replaced only by setStatus, which fails before
        // assigning a null drawer, so it is never null here.
        this.drawer.draw(canvas);
    }

    public MainCircleProgressView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The gradient of one score level: its start and end colours.
     */
    public final int[] createColorSet(int startColorRes, int endColorRes) {
        return new int[]{getContext().getColor(startColorRes), getContext().getColor(endColorRes)};
    }

    public MainCircleProgressView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        ProfileUtils.reportEvent(context, "context");
        // Rotating is the starting state, so the ring turns from the first frame.
        this.drawer = new RotatingDrawer();
        new StaticDrawer();
        this.updateRunnable = new Runnable() {
            @Override
            public final void run() {
                // Intentionally does nothing.
            }
        };
        createColorSet(R.color.main_screen_can_optimize_start, R.color.main_screen_can_optimize_end);
        createColorSet(R.color.main_screen_need_optimize_start, R.color.main_screen_need_optimize_end);
        // Stored for StaticDrawer, which paints its gradient arc with these colours.
        this.mustOptimizeColorSet = createColorSet(R.color.main_screen_must_optimize_start, R.color.main_screen_must_optimize_end);
    }
}

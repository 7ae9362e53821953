/*
 * Draws a circular progress ring: a full background oval plus an arc of sweepAngle degrees,
 * trimmed at each end so the round caps do not overshoot. onMeasure can size the view from the
 * screen edge, onSizeChanged turns the size into ringBounds, and onDraw reads ringBounds,
 * circleHeight and size, so layout must happen before the first draw. setValue runs a
 * ValueAnimator from the current sweepAngle to the value's angle and, when it ends, writes the
 * percentage into innerTextView through setPercentText. Type 0 takes its diameter from the view
 * height; other types need setCircleHeight and may draw a sweep gradient.
 */
package com.hihonor.systemmanager.view;

import app.helper.FragmentUtils;
import app.log.HwLog2;
import app.res.PackageHelper;
import app.feature2.ScreenUtilsKt;
import app.context2.SystemUtils;
import app.ui2.RingAnimationListener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class SingleRingView extends View {
    public Paint bgPaint;

    public Paint ringPaint;
    public RectF ringBounds;
    /**
     * 1.0 keeps the parent's measure specs; any other value makes onMeasure size the view to that
     * fraction of the screen edge.
     */
    public float circleSizePercent;
    public int circlePathWidth;
    public HwTextView innerTextView;
    /**
     * Arc length in degrees, 360 being a full ring; setPercentText converts it back to a
     * percentage.
     */
    public float sweepAngle;
    public int[] sweepColors;
    public int circleType;
    /**
     * Diameter used for bounds and rotation; for type 0 onSizeChanged overwrites it with the view
     * height, other types keep the value from setCircleHeight.
     */
    public int circleHeight;
    public int size;
    public static final int DEFAULT_CIRCLE_TYPE = 0;

    public SingleRingView(@NonNull Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SingleRingView(@NonNull Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.bgPaint = new Paint();
        this.ringPaint = new Paint();
        this.circleType = 0;
        this.circleSizePercent = 1.0f;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, PackageHelper.RingProgressAttrs);
        // If no attributes are obtained, the constructor returns before circlePathWidth and the
        // paints are configured.
        if (typedArray == null) {
            return;
        }
        // Stroke width in pixels from index 4 of the ring attributes, 55 when unset; both paints
        // share it, but only the ring paint gets round caps, which onDraw compensates for.
        this.circlePathWidth = typedArray.getDimensionPixelOffset(4, 55);
        typedArray.getColor(2, -1);
        typedArray.recycle();
        Paint paint = this.ringPaint;
        paint.setAntiAlias(true);
        Paint.Style style = Paint.Style.STROKE;
        paint.setStyle(style);
        float strokeWidth = this.circlePathWidth;
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.MITER);
        Paint backgroundPaint = this.bgPaint;
        backgroundPaint.setStyle(style);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setAntiAlias(true);
    }

    public final void setPercentText(String text, String identifier, boolean smallMode) {
        // Text is written only for the default type, and for that type innerTextView must have
        // been set first.
        if (this.circleType != DEFAULT_CIRCLE_TYPE) {
            return;
        }
        if (!smallMode) {
            // Outside small mode the passed text is ignored and the percentage comes from
            // sweepAngle, truncated: 270 degrees gives 270 * 100 / 360 = 75, formatted without
            // decimals.
            int percent = (int) ((this.sweepAngle * 100.0f) / 360.0f);
            String percentText = FragmentUtils.formatNumber(percent, 0);
            this.innerTextView.setText(percentText);
            return;
        }
        // The last occurrence is shrunk: two digits followed by a one-character identifier give
        // index 2 and a 12 dip span over [2, 3); when the identifier is absent, the error is
        // logged and the old text stays.
        int identifierIndex = text.lastIndexOf(identifier);
        if (identifierIndex < 0) {
            HwLog2.errorLog("SingleRingView", "set inner view text but can not found percent identifier.");
            return;
        }
        int length = identifier.length();
        int lengthSum = identifierIndex + length;
        SpannableString spannable = new SpannableString(text);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
        spannable.setSpan(sizeSpan, identifierIndex, lengthSum, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.innerTextView.setText(spannable);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        RectF rectF = this.ringBounds;
        Paint paint = this.bgPaint;
        canvas.drawOval(rectF, paint);
        float pathWidth = this.circlePathWidth;
        float halfPathWidth = pathWidth / 2.0f;
        // Example: path width 40 and circle height 300 give 20 / (150 - 20) ≈ 0.154, about 8.75
        // degrees, so the canvas turns to -90 + 8.75 = -81.25 and the arc starts just clockwise of
        // the top.
        float tangent = halfPathWidth / ((float) this.circleHeight / 2.0f - halfPathWidth);
        // Angle covered by the round stroke cap, so the arc does not overlap itself
        float degrees = (float) Math.toDegrees(Math.atan(tangent));
        float startOffset = -90.0f;
        float rotation = startOffset + degrees;
        int circleType = this.circleType;
        Paint arcPaint = this.ringPaint;
        if (circleType == 0) {
            int height = this.circleHeight;
            int divisor = 2;
            int pivotX = height / divisor;
            int ringSize = this.size;
            int pivotY = ringSize / divisor;
            canvas.rotate(rotation, pivotX, pivotY);
        } else {
            int pivotX = getWidth();
            pivotX = pivotX / 2;
            int pivotY = getHeight();
            pivotY = pivotY / 2;
            canvas.rotate(rotation, pivotX, pivotY);
            int[] colors = this.sweepColors;
            if (colors != null) {
                int centerX = canvas.getWidth();
                centerX = centerX / 2;
                int centerY = canvas.getHeight();
                centerY = centerY / 2;
                SweepGradient sweepGradient = new SweepGradient((float) centerX, (float) centerY, colors, null);
                Matrix matrix = new Matrix();
                // The shader is turned back by the cap angle so that, combined with the canvas
                // rotation of -90 + degrees, the gradient begins at -90, the top of the ring,
                // while the arc begins just after it; the shader then stays on ringPaint for later
                // draws.
                float matrixRotation = -degrees;
                int matrixPivotX = canvas.getWidth();
                matrixPivotX = matrixPivotX / 2;
                int matrixPivotY = canvas.getHeight();
                matrixPivotY = matrixPivotY / 2;
                matrix.setRotate(matrixRotation, (float) matrixPivotX, (float) matrixPivotY);
                sweepGradient.setLocalMatrix(matrix);
                arcPaint.setShader(sweepGradient);
            }
        }
        float sweep = this.sweepAngle;
        float fullCircle = 360.0f;
        // A full ring of 360 is drawn untrimmed so it closes; any other sweep loses the cap angle
        // at both ends, e.g. 180 with a cap angle of 8.75 draws 180 - 17.5 = 162.5 degrees.
        float arcSweep = sweep != fullCircle ? sweep - (degrees * 2.0f) : sweep;
        RectF arcBounds = this.ringBounds;
        float startAngle = 0.0f;
        canvas.drawArc(arcBounds, startAngle, arcSweep, false, arcPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float sizePercent = this.circleSizePercent;
        float defaultPercent = 1.0f;
        // Example: screen edge 1080 and percent 0.5 give an exact 540 x 540 view, whatever the
        // parent allows.
        if (sizePercent != defaultPercent) {
            int screenSize = ScreenUtilsKt.getScreenEdgeSize(false);
            float screenSizeFloat = screenSize;
            float percent = this.circleSizePercent;
            float scaledSize = screenSizeFloat * percent;
            int measuredSize = (int) scaledSize;
            int widthSpec = View.MeasureSpec.makeMeasureSpec(measuredSize, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(measuredSize, View.MeasureSpec.EXACTLY);
            super.onMeasure(widthSpec, heightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        int type = this.circleType;
        if (type == 0) {
            this.circleHeight = height;
        }
        int ringHeight = this.circleHeight;
        this.size = ringHeight;
        int offsetX = 0;
        // The ring square is centered in the view: width 400 and height 300 for type 0 give
        // offsetX 50 and offsetY 0.
        if (width > ringHeight) {
            offsetX = (width - ringHeight) / 2;
        }
        int offsetY = 0;
        if (height > ringHeight) {
            offsetY = (height - ringHeight) / 2;
        }

        int margin = SystemUtils.getDimensionPixelOffsetSafe(R.dimen.single_ring_view_margin);
        int pathWidth = this.circlePathWidth;
        // Each edge is inset by half the stroke, since strokes are centered on the path, plus the
        // margin; with path width 40 and margin 10 the sizes above give bounds (80, 30, 320, 270),
        // a 240-pixel square.
        this.ringBounds = new RectF(pathWidth / 2 + margin + offsetX, pathWidth / 2 + margin + offsetY,
                this.size - pathWidth / 2 - margin + offsetX, this.circleHeight - pathWidth / 2 - margin + offsetY);
    }

    public void setBgColor(int color) {
        this.bgPaint.setColor(color);
    }

    public void setCircleHeight(int circleHeight) {
        this.circleHeight = circleHeight;
    }

    public void setCirclePathWidth(int circlePathWidth) {
        this.circlePathWidth = circlePathWidth;
    }

    public void setCircleSizePercent(float percent) {
        this.circleSizePercent = percent;
        requestLayout();
    }

    public void setCircleType(int circleType) {
        // 0 selects the default type, which sizes from the view height and writes text; other
        // values rely on setCircleHeight and the sweep colors.
        this.circleType = circleType;
    }

    public void setColor(int color) {
        this.ringPaint.setColor(color);
    }

    public void setInnerView(HwTextView hwTextView) {
        this.innerTextView = hwTextView;
    }

    public void setSweepColors(int[] colors) {
        this.sweepColors = colors;
    }

    public void setValue(int value) {
        Resources resources = SystemUtils.appContext.getResources();
        boolean smallMode = resources.getBoolean(R.bool.evmelix_percent_small_mode);
        String percentIdentifier = resources.getString(R.string.percent_identifier);
        float startAngle = this.sweepAngle;
        float fullCircle = 360.0f;
        // The target angle is value percent of 360, so 25 gives 90 degrees; the animation starts
        // from whatever sweepAngle holds now.
        float scaledValue = value * fullCircle;
        float hundred = 100.0f;
        float endAngle = scaledValue / hundred;
        ValueAnimator valueAnimatorOfFloat = ValueAnimator.ofFloat(new float[]{startAngle, endAngle});
        int duration = 100;
        valueAnimatorOfFloat.setDuration(duration);
        Interpolator interpolator = new EaseOutInterpolator();
        valueAnimatorOfFloat.setInterpolator(interpolator);
        RingAnimationListener animatorUpdateListener = new RingAnimationListener(this, percentIdentifier, smallMode);
        valueAnimatorOfFloat.addUpdateListener(animatorUpdateListener);
        AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The text is the value followed by the identifier; in small mode the identifier
                // gets the smaller size, otherwise setPercentText discards the text and reads
                // sweepAngle.
                String text = value + percentIdentifier;
                setPercentText(text, percentIdentifier, smallMode);
            }
        };
        valueAnimatorOfFloat.addListener(endListener);
        valueAnimatorOfFloat.start();
    }

    // Cubic ease-out curve
    public static final class EaseOutInterpolator implements Interpolator {
        @Override
        public final float getInterpolation(float input) {
            // Fast start, slow finish: input 0.5 gives 1 - 0.5^3 = 0.875.
            float remaining = 1.0f - input;
            return 1.0f - remaining * remaining * remaining;
        }
    }
}

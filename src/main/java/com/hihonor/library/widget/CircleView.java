/*
 * Draws a ring of short radial line segments as a progress indicator: a run of segmentNum lines
 * with a gradient colour and a fading tail, placed by a sweep angle. The constructor reads styled
 * attributes and may switch to a smaller segment layout before building the paints, the gradient
 * table and the alpha ramp. onMeasure forces a square sized from the screen edge size, and
 * onLayout precomputes the endpoints of every line around the ring. drawProgress, given a canvas
 * and paint, draws the run from those endpoints.
 */
package com.hihonor.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.systemmanager.R;

import app.res.PackageHelper;

import app.feature2.ScreenUtilsKt;

/**
 * Circle view
 */
public abstract class CircleView extends View {
    /**
     * Replaced in initProgressPaint by a gradient of colorLength entries; drawProgress reads only
     * the first segmentNum of them.
     */
    public int[] progressColors = new int[180];

    public Paint thirdBackgroundPaint;

    public Paint progressPaint;

    /**
     * Four floats per line (start x, start y, end x, end y), one line every angleStep degrees
     * clockwise from 12 o'clock; null until the first layout, and drawProgress does nothing while
     * it is null.
     */
    public float[] arcPoints;

    public int centerX;

    public int centerY;

    // 每条线段的径向长度
    public int ringOffset;

    // 相邻线段之间的角度
    public float angleStep;

    // 控件直径比例
    public float circleSizePercent;

    // 线段外端到控件边缘的距离
    public int ringPadding;

    // 线段数量
    public int segmentNum = 45;

    // 线段坐标总数，每条线段4个值
    public int segmentLength = 720;

    // 渐变颜色数组大小
    public int colorLength = 180;

    // 可用的渐变颜色数组的一半
    public int halfColorLength = 180 / 2;

    // 初始线段值，-90表示圆环从12点位置顺时针进度
    public float startAngle = -90f;

    // 每个渐变等级对应的透明度
    public final int[] alphas = new int[45];

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, PackageHelper.CircleProgressAttrs);
        try {
            // Must run before initProgressPaint, which sizes the gradient and alpha ramp from
            // segmentNum, colorLength and halfColorLength; segmentNum may not exceed 45, the fixed
            // length of alphas.
            boolean isFoldable = ta.getBoolean(14, false);
            if (isFoldable) {
                segmentNum = 25;
                segmentLength = 400;
                colorLength = 100;
                halfColorLength = 100 / 2;
            }
            initThirdBackgroundPaint(ta);
            initProgressPaint(ta);
            ringOffset = ta.getDimensionPixelSize(7, 9);
            angleStep = ta.getFloat(0, 2.0f);
            circleSizePercent = ta.getInteger(4, 70) / 100.0f;
            // 背景线的宽度
            int ringWidth = ta.getDimensionPixelSize(5, 15);
            // Outer gap plus the background line width plus 3 px, taken inward from the
            // centre-to-edge distance in onLayout.
            ringPadding = ta.getDimensionPixelSize(6, 18) + ringWidth + 3;
        } finally {
            ta.recycle();
        }
    }

    /**
     * Isolates one 8-bit channel: for 0xFF336699 the mask 0xFF00 gives 0x6600 >> 8 = 0x66; any
     * mask other than the red or green one is applied with no shift, which suits 0xFF for blue.
     */
    public static int getColorValue(int color, int mask) {
        int offset = 0;
        if (mask == 0xFF0000) {
            offset = 16;
        } else if (mask == 0xFF00) {
            offset = 8;
        }
        return (color & mask) >> offset;
    }

    /**
     * drawProgress
     *
     * @param canvas        画布
     * @param sweep         扫过的角度
     * @param paint         画笔
     * @param tailLessCount 尾部少几条
     */
    public final void drawProgress(Canvas canvas, float sweep, Paint paint, int tailLessCount) {
        if (canvas == null || arcPoints == null) {
            return;
        }
        float finalSweep = Math.min(sweep, 360.0f);
        if (angleStep == 0.0f) {
            return;
        }
        int startLine = (int) (finalSweep / angleStep) * 4;
        int endLine = startLine + segmentNum * 4;
        int start = startLine;
        int end = endLine;
        int colorIndex = 0;
        while (start < end) {
            Integer realStart = start >= segmentLength ? start - segmentLength : start;
            Integer catchUpCount = colorIndex;
            // The first tailLessCount + 1 lines use alphas[0], which is 0, so they are drawn fully
            // transparent; after that alpha rises with the colour index toward the head of the
            // run.
            int max = Math.max(catchUpCount - tailLessCount, 0);
            int realStartIndex = realStart;
            int catchUpIndex = catchUpCount;
            // 前2个表示start点x y坐标，后两个是end点坐标
            paint.setColor(progressColors[catchUpIndex]);
            // 透明度渐弱
            paint.setAlpha(alphas[max]);
            // setColor replaces the whole ARGB value, alpha included, so setAlpha has to follow
            // it; the caller's paint keeps the last line's colour and alpha afterwards.
            canvas.drawLine(arcPoints[realStartIndex + 0],
                arcPoints[realStartIndex + 1],
                arcPoints[realStartIndex + 2],
                arcPoints[realStartIndex + 3],
                paint);
            start += 4;
            colorIndex++;
        }
    }

    /**
     * 构建渐变颜色数组<br>
     *
     * @param startColorId 起始渐变颜色
     * @param endColorId   结束渐变颜色
     * @return 颜色数组
     */
    public final int[] buildGradientColors(int startColorId, int endColorId) {
        int startColor = getResources().getColor(startColorId, null);
        int endColor = getResources().getColor(endColorId, null);
        int startRed = getColorValue(startColor, 0xFF0000);
        int endRed = getColorValue(endColor, 0xFF0000);
        int startGreen = getColorValue(startColor, 0xFF00);
        int endGreen = getColorValue(endColor, 0xFF00);
        int startBlue = getColorValue(startColor, 0xFF);
        int endBlue = getColorValue(endColor, 0xFF);
        // Steps span only the first half: for red 200 to 20 with halfColorLength 90 the step is 2,
        // so entry 45 gets red 110, and the last filled entry stops one step short of the end
        // colour.
        float redStep = (startRed - endRed) / (float) halfColorLength;
        float greenStep = (startGreen - endGreen) / (float) halfColorLength;
        float blueStep = (startBlue - endBlue) / (float) halfColorLength;
        int[] result = new int[colorLength];
        for (int index = 0; index < halfColorLength; index++) {
            // -16777216 is 0xFF000000, making every entry fully opaque; channels are joined by
            // addition, which relies on each truncated value staying within 0..255.
            result[index] = ((int) (startRed - redStep * index) << 16)
                - 16777216
                + ((int) (startGreen - greenStep * index) << 8)
                + (int) (startBlue - blueStep * index);
            // Mirrors each entry so the table runs start, end, start; with 180 entries, indexes 0
            // and 179 both hold the start colour.
            result[halfColorLength * 2 - index - 1] = result[index];
        }
        return result;
    }

    /**
     * init progress paint
     *
     * @param ta TypedArray
     */
    public final void initProgressPaint(TypedArray ta) {
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        int strokeWidth = ta.getDimensionPixelSize(13, 4);
        progressPaint.setStrokeWidth(strokeWidth);
        int progressColor = ta.getColor(12, Color.WHITE);
        progressPaint.setColor(progressColor);
        progressColors = buildGradientColors(R.color.hsm_widget_circleview_startcolor,
            R.color.magic_accent);

        // 透明度平均分布
        float alphaStep = (float) 255 / segmentNum;
        for (int index = 0; index < segmentNum; ++index) {
            alphas[index] = (int) (index * alphaStep + 0);
        }
    }

    /**
     * init circle background
     *
     * @param ta TypedArray
     */
    public final void initThirdBackgroundPaint(TypedArray ta) {
        thirdBackgroundPaint = new Paint();
        thirdBackgroundPaint.setStyle(Paint.Style.STROKE);
        thirdBackgroundPaint.setAntiAlias(true);
        thirdBackgroundPaint.setStrokeJoin(Paint.Join.ROUND);
        thirdBackgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        // Same attribute and default as the progress stroke, so background and progress lines
        // share a thickness.
        int strokeWidth = ta.getDimensionPixelSize(13, 4);
        thirdBackgroundPaint.setStrokeWidth(strokeWidth);
        thirdBackgroundPaint
            .setColor(getContext().getResources().getColor(R.color.main_scren_circle_degree_background, null));
    }

    /**
     * Get progress paint
     *
     * @return progress paint
     */
    public final Paint getProgressPaint() {
        return progressPaint;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int oldCenterX = centerX;
        int oldCenterY = centerY;
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // The endpoint table is rebuilt only when the centre moves, so a layout pass at the same
        // size reuses it.
        if (oldCenterX != centerX || oldCenterY != centerY) {
            // Both radii use centerX alone, relying on onMeasure making the view square; each line
            // starts ringOffset closer to the centre than it ends, so it is ringOffset long and
            // ends ringPadding inside the edge.
            float outer = centerX - ringOffset - ringPadding;
            float inner = centerX - ringPadding;
            // 每条线段的坐标
            float[] points =
                new float[((int) (360.0f / angleStep) + 1) * 4];
            int pointIndex = 0;
            float end = startAngle + 360.0f;
            float start;
            for (start = startAngle; Float.compare(end, start) > 0; start = start + angleStep) {
                // At -90 degrees cos is 0 and sin is -1, so the first line points straight up;
                // growing angles turn clockwise because screen y grows downward.
                double cos = Math.cos(Math.toRadians(start));
                double sin = Math.sin(Math.toRadians(start));
                // 依次添加每条线段的start点x、y坐标，end点x、y坐标
                points[pointIndex++] = (float) (outer * cos) + centerX;
                points[pointIndex++] = (float) (outer * sin) + centerY;
                points[pointIndex++] = (float) (inner * cos) + centerX;
                points[pointIndex++] = (float) (inner * sin) + centerY;
            }
            arcPoints = points;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent constraints are ignored: the side is ScreenUtilsKt.getScreenEdgeSize(false) times
        // circleSizePercent, for example 1080 × 0.7 = 756 px, forced exactly on both axes.
        int shortSide = (int) (ScreenUtilsKt.getScreenEdgeSize(false) * circleSizePercent);
        super.onMeasure(MeasureSpec.makeMeasureSpec(shortSide, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(shortSide, MeasureSpec.EXACTLY));
    }

    /**
     * Set circle size proportionality
     *
     * @param circleSizePercent circle size percent
     */
    public final void setCircleSizePercent(float circleSizePercent) {
        // No range check; requestLayout remeasures, and onLayout rebuilds the points if the new
        // size moves the centre.
        this.circleSizePercent = circleSizePercent;
        requestLayout();
    }
}

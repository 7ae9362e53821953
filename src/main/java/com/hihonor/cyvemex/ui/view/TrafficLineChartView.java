/*
 * Draws a line chart of daily or hourly traffic. setData turns each item into a ChartPoint placed
 * in a fixed-width slot, scaled so the largest value reaches the top of five grid bands above the
 * baseline. onDraw then paints labels, slot separators, grid lines, a gradient-filled line and
 * dots, highlighting mSelectedIndex. The slot width from updatePositions and layout params with a
 * height must exist before setData. onMeasure stores viewHeight, which refreshParams uses on the
 * next draw to pull points with negative y back into view, and a touch-down inside a point's
 * bounds selects it.
 */
package com.hihonor.cyvemex.ui.view;

import app.helper.FragmentUtils;
import app.log.HwLog2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.callback.EnvironmentUtil;
import app.context2.SystemUtils;
import app.res.PackageHelper;
import stat.client.NorleLor;
import app.util.CarrierUtil;

import chart.ChartDimens;
import chart.ChartPaints;
import chart.ChartPointData;

import com.hihonor.cyvemex.common.ParcelableDailyTrafficItem;
import com.hihonor.systemmanager.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * 每天流量折线图View
 */
public class TrafficLineChartView extends View {
    private static final String TAG = "TrafficLineChartView";

    // 日，小时
    private static final String DATE_FORMAT = "dd";

    private static final String HOUR_FORMAT = "HH";

    private static final String DELIMITER = "/";

    private static final String DOUBLE_DIGIT = "0";

    /**
     * Minimum number of label slots; the slot width divides the usable screen width by one less
     * than this.
     */
    private static final int DRAW_STEP_EIGHT = 8;

    private static final int INVALID_POSITION = -1;

    /**
     * Hit rectangles extend this many dot radii on each side of a dot's center.
     */
    private static final int RADIUS_FACTOR = 4;

    /**
     * Used both as the extra pixels added to a selected dot's radius and as the divisor for an
     * unselected dot's inner circle.
     */
    private static final int SPACE_FOR_TWO_DOTS = 2;

    /**
     * One bottom baseline plus five grid lines, each one lineSpacing apart.
     */
    private static final int GRID_LINE_COUNT = 6;

    /**
     * Cleared and refilled by setData; every other method reads or moves these same point objects.
     */
    @NonNull
    public final ArrayList<ChartPointData> mPoints = new ArrayList<>();

    public Paint mTextPaint;

    /**
     * Index into mPoints of the highlighted dot; INVALID_POSITION or any out-of-range value
     * highlights nothing.
     */
    public int mSelectedIndex = INVALID_POSITION;

    /**
     * Called on a touch-down that lands inside a point's bounds; it may be null.
     */
    public OnPointClickListener onPointClickListener;

    /**
     * Set by setData so that refreshParams adjusts y values once for new data. It is cleared only
     * after a pass over a measured, non-empty chart.
     */
    public boolean mIsNeededReCalcBoundY = true;

    @NonNull
    public final ChartDimens mChartDimens;

    /**
     * Width in pixels of one point slot, which is also the horizontal distance between consecutive
     * points.
     */
    public int mPointBoundDis;

    public TrafficLineChartView(@NonNull final Context context, final AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, PackageHelper.lineChartStyleable);
        mChartDimens = new ChartDimens(typedArray);
        typedArray.recycle();
        // mPoints is still empty here, so only the slot width is computed.
        updatePositions(true);
    }

    /**
     * Pads values below 10 with a leading zero using the default locale's number format, so 3
     * gives "03" and 12 gives "12".
     */
    public static String queryTwoDigit(int month) {
        String monthText;
        if (month < 10) {
            monthText = DOUBLE_DIGIT + NumberFormat.getInstance().format(month);
        } else {
            monthText = NumberFormat.getInstance().format(month);
        }
        return monthText;
    }

    /**
     * Returns "1" when the item at this position is null; a position outside the list throws from
     * List.get.
     */
    public static String getDateAt(int position, List<ParcelableDailyTrafficItem> items) {
        String date = "1";
        if (items.get(position) != null) {
            date = items.get(position).getDate();
        }
        return date;
    }

    /**
     * @param field  日(dd)或者小时(HH)
     * @param mTrafficItem 添加折线图点数据
     */
    public final void setData(final String field, final List<ParcelableDailyTrafficItem> mTrafficItem) {
        // Empty input leaves the previously set points and the drawing unchanged.
        if (mTrafficItem == null || mTrafficItem.isEmpty()) {
            HwLog2.warnLog(TAG, "Items is null or empty.");
            return;
        }

        mPoints.clear();

        int i = 0;
        int size = mTrafficItem.size();
        // This is the baseline y. It reads the layout params, so they must be set before data is
        // passed in.
        int charHeight = getLayoutParams().height - mChartDimens.bottomPadding();
        // 标尺所占高度
        int maxIntervalHeight = mChartDimens.lineSpacing * 5;
        // Starts at 0, so negative traffic values never become the maximum.
        long maxData = 0;
        //求得数字最大值
        for (ParcelableDailyTrafficItem data : mTrafficItem) {
            if (maxData < data.getDailyTraffic()) {
                maxData = data.getDailyTraffic();
            }
        }

        SimpleDateFormat simpMonth = new SimpleDateFormat("MM");
        double intervalSpan = 1.0D;
        double intervalHeight;
        // 每刻度间隔所代表的数值。
        if (maxData != 0) {
            // Gives pixels per traffic unit. With lineSpacing 40 there are 200 px of grid, and a
            // maximum of 1000 gives 0.2, so a value of 500 over a baseline of 300 lands at y 200.
            // With no positive value the factor is 1.
            intervalHeight = (double) maxIntervalHeight / maxData;
        } else {
            intervalHeight = intervalSpan / intervalSpan;
        }

        // 获取一个格式化方法
        NumberFormat hourLabelFormat = NumberFormat.getInstance();
        SimpleDateFormat simpToday = new SimpleDateFormat(DATE_FORMAT);
        SimpleDateFormat hourFormat = new SimpleDateFormat(HOUR_FORMAT);
        while (i < size) {
            String date = getDateAt(i, mTrafficItem);

            ChartPoint.ChartPointBuilder builder = new ChartPoint.ChartPointBuilder();
            // The localized "today" label is shown as is. Other dates are parsed as epoch
            // milliseconds and relabelled by field: "dd" gives month/day such as 03/15, "HH" gives
            // the unpadded hour such as 9, and any other field gives an empty label.
            if (!Objects.equals(SystemUtils.appContext.getResources().getString(R.string.net_assistant_line_chart_today), date)) {
                if (DATE_FORMAT.equals(field)) {
                    // 统计这月，将日期改成月/日格式
                    String day = simpToday.format(FragmentUtils.parseLongValue(date));
                    String month = simpMonth.format(FragmentUtils.parseLongValue(date));
                    date = month + DELIMITER + day;
                } else if (HOUR_FORMAT.equals(field)) {
                    // 统计这天，将date转换为24小时
                    int hour = FragmentUtils.parseIntOrDefault(0, hourFormat.format(FragmentUtils.parseLongValue(date)));
                    date = hourLabelFormat.format(hour);
                } else {
                    date = "";
                }
            }

            builder.label = date;

            // 设置标尺页面圆点坐标
            float pointX = mPointBoundDis * i + getLeft();
            // The baseline minus the scaled value, so more traffic means a smaller y.
            float pointY = (float) (charHeight - mTrafficItem.get(i).getDailyTraffic() * intervalHeight);
            // With a slot width of 142 and getLeft() 0, point 2 gets x 284, the slot's left edge,
            // and centerX 355, the slot's middle.
            float difference = mPointBoundDis / 2.0F;
            float centerX = mPointBoundDis * i + getLeft() + difference;
            float centerY = pointY;
            // A square hit box of 8 dot radii per side around the dot center, used by
            // onTouchEvent.
            RectF pointRectF = new RectF(centerX - RADIUS_FACTOR * mChartDimens.dotRadius, centerY - RADIUS_FACTOR * mChartDimens.dotRadius, centerX + RADIUS_FACTOR * mChartDimens.dotRadius, centerY + RADIUS_FACTOR * mChartDimens.dotRadius);

            builder.x = pointX;
            builder.y = pointY;
            // 圆点中心的x轴坐标
            builder.centerX = centerX;

            // 获取每个圆点上的流量数据，并将其转换成文字
            builder.text = CarrierUtil.formatTraffic(mTrafficItem.get(i).getDailyTraffic(), SystemUtils.appContext);

            builder.radius = mChartDimens.dotRadius;
            builder.bounds = pointRectF;
            ChartPoint data = new ChartPoint(builder);

            mPoints.add(data);

            i++;
        }

        // Lets the next onDraw run refreshParams once for the new points.
        mIsNeededReCalcBoundY = true;
        invalidate();

        StringBuilder contentDescriptionBuilder = new StringBuilder(100);

        // 格式化日期
        long when = FragmentUtils.parseLongValue(getDateAt(0, mTrafficItem));
        // The content description reads year/month from the first item's date, formatted in the
        // default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");

        contentDescriptionBuilder.append(formatter.format(when)).append(DELIMITER);
        contentDescriptionBuilder.append(monthFormat.format(when));

        final int length = mPoints.size();
        for (i = 0; i < length; i++) {
            mPoints.get(i).reset();
        }
        setContentDescription(contentDescriptionBuilder);
    }

    /**
     * Recomputes the slot width from the screen width minus horizontal padding, e.g. (1080 - 80) /
     * 7 = 142 with integer division. With isResetWidth false it also moves every existing point
     * into its slot for the new width, keeping each hit box's top and bottom and recentring its
     * sides.
     */
    public final void updatePositions(final boolean isResetWidth) {
        int paddingWidth = mChartDimens.paddingHorizontal;
        mPointBoundDis = (EnvironmentUtil.getScreenWidth() - paddingWidth) / (DRAW_STEP_EIGHT - 1);
        if (!isResetWidth) {
            final int size = this.mPoints.size();
            for (int i = 0; i < size; i++) {
                //计算每个圆X的级距
                float pointX = mPointBoundDis * i + getLeft();
                //  获取圆点中心x轴的坐标：两点间距/2+间距*当前点的条目数
                float centerX = mPointBoundDis / 2.0F + (mPointBoundDis * i + getLeft());
                float radius = RADIUS_FACTOR * mChartDimens.dotRadius;
                // Works on a copy, so the old rectangle stays unchanged until setupByRect installs
                // the new one.
                RectF bounds = new RectF(mPoints.get(i).getBounds());
                bounds.left = centerX - radius;
                bounds.right = centerX + radius;
                mPoints.get(i).setX(pointX);
                mPoints.get(i).setCenterX(centerX);
                mPoints.get(i).setupByRect(bounds);
            }
        }
    }

    /**
     * 将超出顶部（y小于0）的折线点下移控件高度，每次设置数据后只执行一次
     */
    public final void refreshParams() {
        // Waits until onMeasure has stored a height and runs once per data set, so repeated draws
        // do not shift points again.
        if (viewHeight == 0 || !mIsNeededReCalcBoundY) {
            return;
        }
        int pointSize = mPoints.size();
        if (pointSize == 0) {
            return;
        }
        for (int i = 0; i < pointSize; i++) {
            ChartPointData data = mPoints.get(i);
            //  获取向上偏移的y轴坐标量，小于0即为负值往上移
            float pointY = data.getY();
            if (pointY < 0) {
                float centerX = data.getCenterX();
                // Shifts y by the whole view height, so y -30 in a 400 px view becomes 370; the
                // hit box is rebuilt around the new y.
                float pointX = pointY + viewHeight;
                float radius = RADIUS_FACTOR * mChartDimens.dotRadius;
                data.setupByRect(new RectF(centerX - radius, pointX - radius, centerX + radius, pointX + radius));
                data.setY(pointX);
            }
        }
        mIsNeededReCalcBoundY = false;
    }

    /**
     * @return 折线点个数
     */
    /**
     * Keeps every point on or above the baseline: a negative daily value would otherwise be drawn
     * below it.
     */
    public final void adjustNegativePoints() {
        if (getLayoutParams() == null) {
            return;
        }
        float baseline = getLayoutParams().height - mChartDimens.bottomPadding();
        for (ChartPointData point : mPoints) {
            // Only y is clamped and the hit box keeps the unclamped position; with a baseline of
            // 300, y 340 becomes 300.
            if (point.getY() > baseline) {
                point.setY(baseline);
            }
        }
    }

    public int getDataSize() {
        return mPoints.size();
    }

    public ChartPointData getLastData() {
        if (mPoints.isEmpty()) {
            HwLog2.warnLog(TAG, "Line chart data is empty.");
            return null;
        }
        return mPoints.get(mPoints.size() - 1);
    }

    /**
     * Uses the same width rule as onMeasure without a limit. Fewer than eight points still take
     * seven slots (142 × 7 = 994), while ten points take 1420.
     */
    public int getRawWidth() {
        if (mPoints.size() < DRAW_STEP_EIGHT) {
            return mPointBoundDis * (DRAW_STEP_EIGHT - 1);
        } else {
            return mPointBoundDis * mPoints.size();
        }
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        if (mPoints.isEmpty()) {
            return;
        }
        // Must run before drawing so that points above the top are moved first.
        refreshParams();
        int xAxisName = getResources().getDimensionPixelSize(R.dimen.net_assistant_line_trafficLinechartview_num_paddingBottom);
        // The top of the grid, five line spacings above the baseline; vertical lines run from the
        // baseline up to this y.
        int pointHeight = getHeight() - mChartDimens.bottomPadding() - mChartDimens.lineSpacing * 5;

        TypedValue typedValue = new TypedValue();
        SystemUtils.appContext.getTheme().resolveAttribute(android.R.attr.textColorTertiary, typedValue, true);
        int textSize = mChartDimens.textSize;
        int textColor = getResources().getColor(typedValue.resourceId, null);
        // Rebuilt on each draw with the tertiary text color. This also undoes the primary color
        // set for a selected label in the previous draw.
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(textColor);
        mTextPaint = textPaint;
        textPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        Paint linePaint = ChartPaints.getLinePaint(true);
        Paint mShaderPaint = ChartPaints.getGridPaint();
        final int size = this.mPoints.size();
        for (int i = 0; i < size; i++) {
            ChartPointData item = this.mPoints.get(i);

            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // Labels are centred on the slot middle at a fixed offset above the bottom edge.
            canvas.drawText(item.getLabel(), item.getCenterX(), getHeight() - xAxisName, mTextPaint);

            // 第一个点处不画竖线
            if (0 != i) {
                // Separators use x, the slot's left edge, while labels and dots use the slot
                // center.
                canvas.drawLine(item.getX(), getHeight() - mChartDimens.bottomPadding(), item.getX(), pointHeight, linePaint);
            }
        }
        // Fills the rest of the eight slots with labels counted forward from today's date, one day
        // per slot, not from the last data date. Five points, for example, give labels for the
        // next three days in slots 5 to 7, with separators only at slots 5 and 6.
        if (size < DRAW_STEP_EIGHT) {
            int pointY = mPointBoundDis;
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            Calendar calendar = Calendar.getInstance();
            for (int i = size; i < DRAW_STEP_EIGHT; i++) {
                //  获取下个标尺应该在的 x 轴位置
                calendar.add(Calendar.DATE, 1);
                int day = calendar.get(Calendar.DATE);
                int month = calendar.get(Calendar.MONTH) + 1;
                String date = queryTwoDigit(month) + DELIMITER + queryTwoDigit(day);
                // Here pointY is a horizontal offset, in whole slots, from the last point.
                float shaderStartX = pointY + this.mPoints.get(size - 1).getX();
                canvas.drawText(date, pointY + this.mPoints.get(size - 1).getCenterX(), getHeight() - xAxisName, mTextPaint);
                // 画线
                if (i < DRAW_STEP_EIGHT - 1) {
                    canvas.drawLine(shaderStartX, getHeight() - mChartDimens.bottomPadding(), shaderStartX, pointHeight, linePaint);
                }
                pointY += mPointBoundDis;
            }
        }

        // 第一个点处的竖线
        float shaderStartX = this.mPoints.get(0).getX() + mShaderPaint.getStrokeWidth();
        int shaderStartY = getHeight() - mChartDimens.bottomPadding();
        // Drawn with the grid paint and shifted right by its stroke width.
        canvas.drawLine(shaderStartX, shaderStartY, this.mPoints.get(0).getX() + mShaderPaint.getStrokeWidth(), pointHeight, mShaderPaint);

        Paint gridPaint = ChartPaints.getLinePaint(false);
        Paint verticalPaint = ChartPaints.getGridPaint();

        // 底部分割线
        int y = mChartDimens.bottomPadding();
        canvas.drawLine(0, getHeight() - y, getWidth(), getHeight() - y, gridPaint);
        // Draws lines at one to five line spacings above the baseline; the highest one lies at
        // pointHeight.
        for (int i = 1; i < GRID_LINE_COUNT; i++) {
            // 其余5条横向网格线
            canvas.drawLine(0, getHeight() - y - mChartDimens.lineSpacing, getWidth(), getHeight() - y - mChartDimens.lineSpacing, verticalPaint);
            y += mChartDimens.lineSpacing;
        }

        // 右侧竖线
        canvas.drawLine(getWidth() - verticalPaint.getStrokeWidth(), getHeight() - mChartDimens.bottomPadding(), getWidth() - verticalPaint.getStrokeWidth(), pointHeight, verticalPaint);

        // 具体数据的折线
        int shaderEndY = getHeight() - mChartDimens.bottomPadding();
        Path linePath = new Path();
        Path areaPath = new Path();
        // The area path starts on the baseline under the first point, follows the same points, and
        // drops to the baseline under the last point. Filling then joins its two ends along the
        // baseline.
        linePath.moveTo(this.mPoints.get(0).getCenterX(), this.mPoints.get(0).getY());
        areaPath.moveTo(this.mPoints.get(0).getCenterX(), shaderEndY);
        int finalPointIndex = this.mPoints.size();
        for (int i = 0; i < finalPointIndex; i++) {
            linePath.lineTo(this.mPoints.get(i).getCenterX(), this.mPoints.get(i).getY());
            areaPath.lineTo(this.mPoints.get(i).getCenterX(), this.mPoints.get(i).getY());
        }

        Paint areaPaint = new Paint();
        areaPaint.setAntiAlias(true);
        areaPaint.setStyle(Paint.Style.FILL);
        // The vertical gradient runs from the more opaque color at the view top to the fainter one
        // at the baseline, and it is clamped beyond those ends.
        areaPaint.setShader(new LinearGradient(0, 0, 0, shaderEndY, SystemUtils.appContext.getResources().getColor(R.color.custom_hsm_widget_canvas_no_charge_line_alpha50, null), SystemUtils.appContext.getResources().getColor(R.color.custom_hsm_widget_canvas_no_charge_line_alpha10, null), Shader.TileMode.CLAMP));

        float paintWidth = mChartDimens.lineWidth;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(SystemUtils.appContext.getResources().getColor(R.color.magic_accent, null));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paintWidth);
        canvas.drawPath(linePath, paint);

        areaPath.lineTo(this.mPoints.get(finalPointIndex - 1).getCenterX(), getHeight() - mChartDimens.bottomPadding());
        canvas.drawPath(areaPath, areaPaint);

        int xAxisNames = getResources().getDimensionPixelSize(R.dimen.net_assistant_line_trafficLinechartview_num_paddingBottom);
        Path pointsPath = new Path();
        Paint paintOuter = ChartPaints.getPointOuterPaint();
        Paint paintInner = ChartPaints.getPointInnerPaint();
        int paintSize = this.mPoints.size();

        for (int i = 0; i < paintSize; i++) {
            float mDotRadius = mChartDimens.dotRadius;
            ChartPointData item = this.mPoints.get(i);
            // Collects every dot's circle for the clip applied after all drawing.
            pointsPath.addCircle(item.getCenterX(), item.getY(), item.getRadius(), Path.Direction.CCW);

            // 点击时
            if (mSelectedIndex == i) {
                // The selected dot gets an accent line down to the baseline and its label redrawn
                // in the primary text color. Its dot is enlarged by 2 px, with the inner and outer
                // paints swapped and the outer one at 60% of the radius.
                Paint selectedLinePaint = new Paint();
                selectedLinePaint.setAntiAlias(true);
                selectedLinePaint.setColor(SystemUtils.appContext.getResources().getColor(R.color.magic_accent, null));
                selectedLinePaint.setStrokeWidth(SystemUtils.appContext.getResources().getDimensionPixelSize(R.dimen.hsm_widget_canvas_line_divider));

                int bottomPadding = mChartDimens.bottomPadding();
                canvas.drawLine(item.getCenterX(), item.getY(), item.getCenterX(), getHeight() - bottomPadding, selectedLinePaint);

                mTextPaint.setColor(getResources().getColor(R.color.magic_color_text_primary, null));
                canvas.drawText(this.mPoints.get(i).getLabel(), this.mPoints.get(i).getCenterX(), getHeight() - xAxisNames, mTextPaint);
                mDotRadius = mDotRadius + SPACE_FOR_TWO_DOTS;
                canvas.drawCircle(item.getCenterX(), item.getY(), mDotRadius, paintInner);
                canvas.drawCircle(item.getCenterX(), item.getY(), mDotRadius * 0.6F, paintOuter);
            } else {
                canvas.drawCircle(item.getCenterX(), item.getY(), mDotRadius, paintOuter);
                canvas.drawCircle(item.getCenterX(), item.getY(), mDotRadius / SPACE_FOR_TWO_DOTS, paintInner);
            }
        }
        // The clip affects only drawing after this call, which here is super.onDraw.
        canvas.clipPath(pointsPath, Region.Op.DIFFERENCE);

        super.onDraw(canvas);
    }

    /**
     * 悬停进入时按触摸按下处理
     *
     * @param event hover event
     * @return result of the default hover handling
     */
    @Override
    public final boolean onHoverEvent(MotionEvent event) {
        // Feeds a copy marked ACTION_DOWN to onTouchEvent, so hovering onto a dot selects it like
        // a tap. That result is ignored and the original event goes to super.
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            MotionEvent motionEvent = MotionEvent.obtain(event);
            motionEvent.setAction(MotionEvent.ACTION_DOWN);
            onTouchEvent(motionEvent);
        }
        return super.onHoverEvent(event);
    }

    /**
     * The last measured height in pixels. It stays 0 until onMeasure runs, and until then
     * refreshParams does nothing.
     */
    public int viewHeight;

    /**
     * called to determine the size requirements for this view,size of view
     *
     * @param widthMeasureSpec  measureSpec specification of width
     * @param heightMeasureSpec measureSpec specification of height
     */
    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // An EXACTLY width is used as given. Otherwise the slot rule sets the width, capped by an
        // AT_MOST limit, so 1420 of content in an AT_MOST 1000 spec gives 1000.
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int width = widthSpecSize;
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            if (mPoints.size() < DRAW_STEP_EIGHT) {
                width = mPointBoundDis * (DRAW_STEP_EIGHT - 1);
            } else {
                width = mPointBoundDis * mPoints.size();
            }
            if (widthSpecMode == MeasureSpec.AT_MOST && width >= widthSpecSize) {
                width = widthSpecSize;
            }
        }

        // The height spec's size is used whatever its mode and is kept in viewHeight for
        // refreshParams.
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, heightSpecSize);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            NorleLor.statSingle(2425);
            final int size = mPoints.size();
            // Points are checked in order and the first box containing the touch wins, so where
            // hit boxes overlap the lower index is selected. A touch outside every box keeps the
            // current selection.
            for (int i = 0; i < size; i++) {
                ChartPointData point = mPoints.get(i);
                if (point.getBounds().contains(event.getX(), event.getY())) {
                    mSelectedIndex = i;

                    if (null != onPointClickListener) {
                        //  拿到当前点击数据返回
                        onPointClickListener.onPointClick(point);
                    }
                    invalidate();
                    break;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Changes the highlight without calling the listener or invalidate, so the change shows on the
     * next draw.
     */
    public void setLastClickPosition(int index) {
        this.mSelectedIndex = index;
    }

    /**
     * 折线点点击回调
     */
    public interface OnPointClickListener {

        /**
         * 当前点击数据的回调
         *
         * @param currentPoint 当前点击数据
         */
        void onPointClick(ChartPointData currentPoint);
    }
}

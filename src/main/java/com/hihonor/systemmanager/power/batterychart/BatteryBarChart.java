/*
 * Draws 24 hourly battery bars and turns taps into an hour selection. refresh sorts the records
 * set by setListData into the bars of the 24 hours ending at SystemHelper.getNextHalfTime() and
 * redraws. A completed tap picks the bar under the finger, shows the bubble, and passes the hour's
 * start to the TimeSelectListener. Touch down and release are also reported to the ToggleListener.
 * endTime and selectedIndex are shared by refresh, the selection methods and onDraw, so selection
 * times always follow the last refresh.
 */
package com.hihonor.systemmanager.power.batterychart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hihonor.uikit.hnbubble.widget.HnBubbleFrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.context.TimeRangeFormatter;
import app.helper.SystemHelper;
import battery.power.ChargeLevelRecord;

/**
 * The battery level of the last 24 hours as one bar an hour (the highest level in the hour; green
 * while charging). Tapping a bar selects that hour: the bubble names it and the listener loads
 * the use of that hour; tapping it again clears the selection and the whole day is shown again.
 */
public class BatteryBarChart extends View {
    public static final int BAR_COUNT = 24;
    /**
     * One hour in milliseconds.
     */
    public static final long HOUR = 3600000L;

    public HnBubbleFrameLayout bubbleLayout;
    public TextView bubbleTextView;
    private TimeRangeFormatter.TimeSelectListener callBack;
    private TimeRangeFormatter.ToggleListener slideListener;
    private List<ChargeLevelRecord> records = new ArrayList<>();
    /**
     * Highest level recorded in each hour; the bar height is level / 100 of the chart height.
     */
    private final int[] levels = new int[BAR_COUNT];
    private final boolean[] charging = new boolean[BAR_COUNT];
    private long endTime;
    /**
     * -1 means no bar is selected.
     */
    private int selectedIndex = -1;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public BatteryBarChart(Context context) {
        this(context, null);
    }

    public BatteryBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set here so that getSelectedTime has a value before the first refresh.
        endTime = SystemHelper.getNextHalfTime();
    }

    public void setListData(List<ChargeLevelRecord> list) {
        // A null list counts as no records, so refresh can always iterate.
        records = list != null ? list : new ArrayList<>();
    }

    public void setMCallBack(TimeRangeFormatter.TimeSelectListener listener) {
        callBack = listener;
    }

    public void setSlideListener(TimeRangeFormatter.ToggleListener listener) {
        slideListener = listener;
    }

    /** Puts the records into the hourly bars ending at the current half hour, and redraws. */
    public void refresh() {
        endTime = SystemHelper.getNextHalfTime();
        long start = endTime - BAR_COUNT * HOUR;
        // Both arrays are cleared so that only the current records count.
        for (int i = 0; i < BAR_COUNT; i++) {
            levels[i] = 0;
            charging[i] = false;
        }
        for (ChargeLevelRecord record : records) {
            // The window excludes its start and includes its end, matching the index formula
            // below.
            if (record.time <= start || record.time > endTime) {
                continue;
            }
            // Bar i covers the times after start + i hours up to start + (i + 1) hours. One
            // millisecond after start gives index 0; exactly endTime gives 23.
            int index = (int) Math.min(BAR_COUNT - 1, (record.time - start - 1) / HOUR);
            levels[index] = Math.max(levels[index], record.level);
            // A bar is green if any record in its hour counts as charging, through either the flag
            // or the "true" text.
            charging[index] |= record.charging || "true".equals(record.charge);
        }
        invalidate();
    }

    /** Start of the selected hour, or the end of the current half hour when none is selected. */
    public long getSelectedTime() {
        // Bar i starts (24 - i) hours before endTime: bar 0 starts at the window start and bar 23
        // one hour before endTime.
        return selectedIndex < 0 ? endTime : endTime - (BAR_COUNT - selectedIndex) * HOUR;
    }

    public long getSelectedTimeSpand() {
        return HOUR;
    }

    public void clearSelection() {
        // With nothing selected, no redraw happens and the listener is not called.
        if (selectedIndex < 0) {
            return;
        }
        selectedIndex = -1;
        if (bubbleLayout != null) {
            bubbleLayout.setVisibility(View.INVISIBLE);
        }
        invalidate();
        if (callBack != null) {
            // Reports endTime with true, the call that stands for no hour being selected.
            callBack.onTimeSelected(endTime, true, HOUR);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (slideListener != null) {
                    slideListener.onToggled(true);
                }
                // Every action returns true so the view keeps receiving the gesture; ACTION_UP
                // only arrives if ACTION_DOWN was consumed.
                return true;
            case MotionEvent.ACTION_UP:
                if (slideListener != null) {
                    slideListener.onToggled(false);
                }
                // Selection happens on release, so a cancelled gesture never changes it.
                select(indexAt(event.getX()));
                // Lets click listeners and accessibility see the tap.
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (slideListener != null) {
                    slideListener.onToggled(false);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private int indexAt(float x) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0, so a tap then maps to no bar and clears the selection.
        if (width <= 0) {
            return -1;
        }
        // For a 480-pixel content width, x = 250 gives 250 * 24 / 480 = 12.5, which becomes bar
        // 12.
        int index = (int) ((x - getPaddingLeft()) * BAR_COUNT / width);
        return index >= 0 && index < BAR_COUNT ? index : -1;
    }

    private void select(int index) {
        // A tap outside the bars, or on the bar already selected, clears the selection.
        if (index < 0 || index == selectedIndex) {
            clearSelection();
            return;
        }
        selectedIndex = index;
        long selectedStart = getSelectedTime();
        if (bubbleLayout != null && bubbleTextView != null) {
            // The bubble shows the selected hour as a range from its start to one hour later.
            bubbleTextView.setText(TimeRangeFormatter.formatTimeRange(selectedStart, selectedStart + HOUR));
            bubbleLayout.setVisibility(View.VISIBLE);
        }
        invalidate();
        if (callBack != null) {
            callBack.onTimeSelected(selectedStart, false, HOUR);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float bottom = getHeight() - getPaddingBottom();
        float chartHeight = bottom - getPaddingTop();
        // Each bar gets an equal share of the content width.
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) BAR_COUNT;
        // A quarter of each slot is left empty, half on each side, so the bars stand apart.
        float gap = slot / 4;
        for (int i = 0; i < BAR_COUNT; i++) {
            int color = charging[i] ? Color.rgb(0x3d, 0xb3, 0x5f) : Color.rgb(0x25, 0x6f, 0xff);
            if (selectedIndex >= 0 && i != selectedIndex) {
                // While a bar is selected, every other bar is drawn at partial alpha in its own
                // colour.
                color = Color.argb(0x66, Color.red(color), Color.green(color), Color.blue(color));
            }
            barPaint.setColor(color);
            // A level of 100 fills the full chart height; 0 draws nothing above the bottom.
            float top = bottom - chartHeight * levels[i] / 100f;
            rect.set(left + i * slot + gap / 2, top, left + (i + 1) * slot - gap / 2, bottom);
            canvas.drawRect(rect, barPaint);
        }
    }
}

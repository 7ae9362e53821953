package com.hihonor.systemmanager.power.batterychart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.systemmanager.power.viewmodel.PowerManagerViewModel;

import java.util.ArrayList;
import java.util.List;

import battery.power.ChargeLevelRecord;

/**
 * The battery level of the last 24 hours as a line, from the view model's level history.
 */
public class BatteryHistoryOnlyChart extends View {
    private static final long DAY = 24 * 3600000L;

    private List<ChargeLevelRecord> records = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public BatteryHistoryOnlyChart(Context context) {
        this(context, null);
    }

    public BatteryHistoryOnlyChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.rgb(0x25, 0x6f, 0xff));
    }

    public void setData(PowerManagerViewModel viewModel) {
        ArrayList<ChargeLevelRecord> history = viewModel != null ? viewModel.levelHistory.getValue() : null;
        records = history != null ? history : new ArrayList<>();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (records.isEmpty()) {
            return;
        }
        long end = System.currentTimeMillis();
        long start = end - DAY;
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - getPaddingTop();
        path.reset();
        boolean first = true;
        for (ChargeLevelRecord record : records) {
            if (record.time < start || record.time > end) {
                continue;
            }
            float x = left + width * (record.time - start) / DAY;
            float y = bottom - height * record.level / 100f;
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
    }
}

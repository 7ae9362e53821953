package chart;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.hihonor.systemmanager.R;

import app.context2.SystemUtils;

/**
 * The paints of the data use line chart: grid and marker lines in gray, points in the accent
 * colour with a white centre.
 */
public final class ChartPaints {
    private static final int GRID_COLOR = Color.rgb(0xCC, 0xCC, 0xCC);

    private ChartPaints() {
    }

    /**
     * A thin gray line; dashed for the day markers.
     */
    public static Paint getLinePaint(boolean dashed) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(GRID_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        if (dashed) {
            paint.setPathEffect(new DashPathEffect(new float[] {6f, 6f}, 0f));
        }
        return paint;
    }

    public static Paint getGridPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(GRID_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        return paint;
    }

    public static Paint getPointOuterPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SystemUtils.appContext.getResources().getColor(R.color.magic_accent, null));
        return paint;
    }

    public static Paint getPointInnerPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        return paint;
    }
}

/*
 * Builds a new Paint for chart drawing on every call, each anti-aliased and coloured from app
 * resources through the shared application context, so that context must be set before any call.
 * The dashed and gray paints share the bottom-line stroke width from a dimension resource; the
 * accent and dialog paints set fill style instead.
 */
package app.cyvemex.ui;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import app.context2.SystemUtils;

import com.hihonor.systemmanager.R;

public final class ChartPaints {
    /**
     * With applyEffect false this paint matches the gray paint except for its colour.
     */
    public static Paint createDashedPaint(boolean applyEffect) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(SystemUtils.appContext.getResources().getColor(R.color.magic_gray_4, null));
        paint.setStrokeWidth(SystemUtils.appContext.getResources().getDimensionPixelSize(R.dimen.battery_history_chart_bottomline_size));
        if (applyEffect) {
            // The dash pattern draws 8 px, skips 8 px and starts at phase 0.
            paint.setPathEffect(new DashPathEffect(new float[]{8.0f, 8.0f}, 0.0f));
        }
        return paint;
    }

    public static Paint createGrayPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(SystemUtils.appContext.getResources().getColor(R.color.magic_gray_3, null));
        paint.setStrokeWidth(SystemUtils.appContext.getResources().getDimensionPixelSize(R.dimen.battery_history_chart_bottomline_size));
        return paint;
    }

    public static Paint createAccentPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SystemUtils.appContext.getResources().getColor(R.color.magic_accent, null));
        return paint;
    }

    public static Paint createDialogPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SystemUtils.appContext.getResources().getColor(R.color.magic_dialog_bg, null));
        return paint;
    }
}

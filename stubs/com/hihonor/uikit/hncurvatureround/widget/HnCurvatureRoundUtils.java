/*
 * Stand-in for com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils (the uikit's clip of a
 * canvas to a rounded shape with smooth "curvature" corners). Clips to a rounded rectangle with the
 * given corner radii (8 values, x/y per corner).
 */
package com.hihonor.uikit.hncurvatureround.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

public class HnCurvatureRoundUtils {
    public static void clipCanvasWithType(Context context, Canvas canvas, Path path, int type, RectF bounds,
            float[] radii) {
        if (canvas == null || bounds == null) {
            return;
        }
        Path clip = path != null ? path : new Path();
        clip.reset();
        if (radii != null && radii.length == 8) {
            clip.addRoundRect(bounds, radii, Path.Direction.CW);
        } else {
            clip.addRect(bounds, Path.Direction.CW);
        }
        canvas.clipPath(clip);
    }
}

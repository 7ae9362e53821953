package blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import app.helper.SystemHelper;

/**
 * Draws what lies behind a pop-up into a screen-sized canvas, to be blurred: the wallpaper, then
 * the given view at its place in the window.
 */
public final class BlurHelper {
    private static final int DEFAULT_BACKGROUND = Color.parseColor("#F2F3F6");

    private BlurHelper() {
    }

    /**
     * Fills the canvas with the system wallpaper stretched to the screen size; a plain light
     * colour when there is no wallpaper.
     */
    public static void drawBackground(Canvas canvas, Point screenSize) {
        Bitmap wallpaper = null;
        try {
            wallpaper = SystemHelper.getSystemWallpaperBitmap();
        } catch (RuntimeException e) {
            wallpaper = null;
        }
        if (wallpaper == null) {
            canvas.drawColor(DEFAULT_BACKGROUND);
            return;
        }
        canvas.drawBitmap(wallpaper, null, new Rect(0, 0, screenSize.x, screenSize.y), null);
    }

    /**
     * Draws the view at its window position; nothing for a null or unlaid view.
     */
    public static void drawView(Canvas canvas, Point screenSize, View view) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int save = canvas.save();
        canvas.clipRect(0, 0, screenSize.x, screenSize.y);
        canvas.translate(location[0], location[1]);
        view.draw(canvas);
        canvas.restoreToCount(save);
    }
}

package app.display;

import android.content.Context;
import android.graphics.Point;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.IWindowManager;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import app.battery.PowerModeHelper;
import app.log.HwLog2;

/**
 * Keeps the screen size in step with the power modes: the low power mode may run the display at a
 * lowered resolution, which is given back when the mode ends, and the app's own metrics follow the
 * display's size after a mode change.
 */
public final class DisplaySizeHelper {
    private static final String TAG = "DisplaySizeHelper";

    private DisplaySizeHelper() {
    }

    /** Reads the display's current real size into the app's display metrics. */
    public static void refreshSize(Context context) {
        WindowManager wm = context.getSystemService(WindowManager.class);
        if (wm == null) {
            return;
        }
        DisplayMetrics real = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        metrics.widthPixels = real.widthPixels;
        metrics.heightPixels = real.heightPixels;
    }

    /** Gives the display its own size back when a lowered one is still forced on it. */
    public static void restoreSize(Context context) {
        IWindowManager service = WindowManagerGlobal.getWindowManagerService();
        if (service == null) {
            return;
        }
        try {
            Point initial = new Point();
            Point base = new Point();
            service.getInitialDisplaySize(Display.DEFAULT_DISPLAY, initial);
            service.getBaseDisplaySize(Display.DEFAULT_DISPLAY, base);
            if (base.x < initial.x || base.y < initial.y) {
                service.clearForcedDisplaySize(Display.DEFAULT_DISPLAY);
            }
        } catch (RemoteException | SecurityException e) {
            HwLog2.errorLog(TAG, "restore display size failed");
        }
        refreshSize(context);
    }

    /** Tells the observers of the power mode setting that the mode has changed. */
    public static void notifyModeChanged(Context context) {
        context.getContentResolver().notifyChange(
                Settings.System.getUriFor(PowerModeHelper.KEY_POWER_MODE), null);
    }
}

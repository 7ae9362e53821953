package notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

import com.hihonor.systemmanager.power.service.BgPowerManagerService;

import app.log.HwLog2;
import handler.PowerSaveNotifyHandler;

/**
 * The performance mode notice of the power screen: its icon, posting manager and removal, and the
 * background power service that runs while the mode is on.
 */
public final class PowerNotificationUtils {
    private static final String TAG = "PowerNotificationUtils";

    private PowerNotificationUtils() {
    }

    /** The notification manager, or null when the system has none. */
    public static NotificationManager getNotificationManager(Context context) {
        return context.getSystemService(NotificationManager.class);
    }

    /** Removes the performance mode notice before a new one is posted. */
    public static void dismissPerformNotify(Context context) {
        cancelPerformModeNotification(context);
    }

    /** Removes the performance mode notice, e.g. when another power mode is chosen. */
    public static void cancelPerformModeNotification(Context context) {
        NotificationManager manager = getNotificationManager(context);
        if (manager != null) {
            manager.cancel(PowerSaveNotifyHandler.PERFORM_NOTIFY_ID);
        }
    }

    /** Starts the background power service, which keeps running while performance mode is on. */
    public static void startPerformService(Context context) {
        try {
            context.startService(new Intent(context, BgPowerManagerService.class));
        } catch (IllegalStateException | SecurityException e) {
            HwLog2.errorLog(TAG, "start power service failed");
        }
    }

    /** The notice's small icon drawn from a drawable. */
    public static Icon drawableToIcon(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return Icon.createWithBitmap(((BitmapDrawable) drawable).getBitmap());
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return Icon.createWithBitmap(bitmap);
    }
}

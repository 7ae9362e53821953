package app.applist;

import android.media.Ringtone;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.context2.SystemUtils;
import app.log.HwLog2;

/**
 * Helpers of the ringtone screens and the settings restore: playing a preview, the screen size,
 * and which backed-up rows are restored.
 */
public final class RingtonePlayer {
    /**
     * Message the ringtone screens handle as "this ringtone cannot be played".
     */
    public static final int MSG_INVALID_RINGTONE = 1;

    private static final String TAG = "RingtonePlayer";

    private RingtonePlayer() {
    }

    /**
     * Plays the preview; a ringtone the player refuses is reported to the handler instead.
     */
    public static void play(Ringtone ringtone, Handler handler) {
        try {
            ringtone.play();
        } catch (RuntimeException e) {
            HwLog2.warnLog(TAG, "play: ringtone cannot be played");
            if (handler != null) {
                handler.sendEmptyMessage(MSG_INVALID_RINGTONE);
            }
        }
    }

    /**
     * Width and height of the screen in pixels.
     */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = SystemUtils.getAppContext().getResources().getDisplayMetrics();
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * A backed-up row is restored only for a package that is installed now (known uid).
     */
    public static boolean shouldSkipRestore(int uid, int dbVersion, String packageName) {
        if (uid == -1 || TextUtils.isEmpty(packageName)) {
            HwLog2.infoLog(TAG, "shouldSkipRestore: not installed, db version " + dbVersion);
            return true;
        }
        return false;
    }
}

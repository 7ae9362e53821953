/*
 * Turns screen capture protection on and off for an activity. setSecureFlags adds the secure shot
 * and secure capture extension flags to the given params and sets FLAG_SECURE on the window;
 * clearSecureFlags removes the same three. setPrivateFlag adds one private flag to the window's
 * attributes. Null inputs change nothing, and the two secure-flag methods log them.
 */
package app.ui;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.view.WindowManagerEx;

import applock.util.AppLockLogger;

public final class ScreenRecordGuard {
    public static void clearSecureFlags(Activity activity, WindowManager.LayoutParams layoutParams) {
        if (activity == null || layoutParams == null) {
            AppLockLogger.logError("ForbidScreenRecord", "layoutParams or activity is null");
            return;
        }
        // Clears the two extension flags on the passed params and the window's secure flag that
        // setSecureFlags set.
        WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
        layoutParamsEx.clearHwFlags(WindowManagerEx.LayoutParamsEx.getSecureShotFlag());
        layoutParamsEx.clearHwFlags(WindowManagerEx.LayoutParamsEx.getSecureCapFlag());
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void setPrivateFlag(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(window.getAttributes());
        layoutParamsEx.addPrivateFlags(524288);
    }

    public static void setSecureFlags(Activity activity, WindowManager.LayoutParams layoutParams) {
        if (activity == null || layoutParams == null) {
            AppLockLogger.logError("ForbidScreenRecord", "layoutParams or activity is null");
            return;
        }
        WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
        layoutParamsEx.addHwFlags(WindowManagerEx.LayoutParamsEx.getSecureShotFlag());
        layoutParamsEx.addHwFlags(WindowManagerEx.LayoutParamsEx.getSecureCapFlag());
        activity.getWindow().clearFlags(0);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays;
        // the extension flags are set only on the params passed in.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
}

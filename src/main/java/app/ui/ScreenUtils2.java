/*
 * Static helpers for screen metrics. They read the status bar height by reflection on the
 * platform's internal dimension resources, the display size for a window mode from
 * WindowManagerEx, and an action bar height with a 56 dp floor. The first two return a fixed value
 * instead of throwing on a null context or a caught failure: 25 dp or 2880 px.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.RemoteException;
import android.view.WindowManager;

import app.callback.EnvironmentUtil;
import applock.util.AppLockLogger;
import com.hihonor.android.app.WindowManagerEx;

public final class ScreenUtils2 {
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        if (context == null) {
            return EnvironmentUtil.dpToPx(25.0f);
        }
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object providerLevel = clazz.newInstance();
            String heightStatusBar = clazz.getField("status_bar_height").get(providerLevel).toString();
            int statusBarHeightId = Integer.parseInt(heightStatusBar);
            statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
        } catch (ClassNotFoundException e) {
            AppLockLogger.logError("ScreenUtils", "getStatusBarHeight catch ClassNotFoundException");
        } catch (NoSuchFieldException e) {
            AppLockLogger.logError("ScreenUtils", "getStatusBarHeight catch NoSuchFieldException");
        } catch (IllegalAccessException e) {
            AppLockLogger.logError("ScreenUtils", "getStatusBarHeight catch IllegalAccessException");
        } catch (InstantiationException e) {
            AppLockLogger.logError("ScreenUtils", "getStatusBarHeight catch InstantiationException");
        } catch (Resources.NotFoundException e) {
            AppLockLogger.logError("ScreenUtils", "getStatusBarHeight catch Resources.NotFoundException");
        }
        // Any of the caught failures leaves 0, so a failed lookup and a real 0 size both end as 25
        // dp.
        if (statusBarHeight == 0) {
            statusBarHeight = EnvironmentUtil.dpToPx(25.0f);
        }
        return statusBarHeight;
    }

    /**
     * Returns the longer side of the reported size for landscape and the shorter side otherwise;
     * with no default display, display id 0 is used. Example: 1600 by 2560 gives 2560 in landscape
     * and 1600 in portrait.
     */
    public static int getDisplayDimension(Context context, int windowMode, boolean isLandscape) {
        if (context == null) {
            return 2880;
        }
        Point point = new Point();
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int displayId = windowManager.getDefaultDisplay() == null
                ? 0 : windowManager.getDefaultDisplay().getDisplayId();
            AppLockLogger.logInfo("ScreenUtils", "getOriginDisplayHeight displayId = " + displayId);
            WindowManagerEx.getDisplaySize(windowMode, displayId, point);
            if (isLandscape) {
                return Math.max(point.x, point.y);
            }
            return Math.min(point.x, point.y);
        } catch (RemoteException e) {
            AppLockLogger.logError("ScreenUtils", "getOriginDisplayHeight catch RemoteException");
        }
        // Reached after a RemoteException, giving the same value as a null context.
        return 2880;
    }

    /**
     * getActionBarHeight
     *
     * @param context context
     * @return action bar height
     */
    public static int getActionBarHeight(Context context) {
        // The platform height replaces the 56 dp default only when larger, so the result never
        // drops below 56 dp.
        int height = EnvironmentUtil.dpToPx(56.0f);
        int actionBarHeight = EnvironmentUtil.getActionBarHeight(context);
        if (actionBarHeight > height) {
            AppLockLogger.logInfo("ScreenUtils",
                "getActionBarHeight actionBarHeight = " + actionBarHeight);
            height = actionBarHeight;
        }
        return height;
    }
}

/*
 * Adds the display's curved-side safe insets as extra horizontal padding and sets a window side
 * display mode, only when the curved_side_disp system property is non-empty. setupRingWindow sets
 * the side mode and installs a RingInsetsListener around a new RingAdjustUtils. That listener pads
 * on the first insets dispatch reporting a non-zero left inset and not again. setRingViewPadding
 * pads directly with no such guard, and removeActionBarPadding subtracts the SystemUtilsKt insets
 * from the framework action bar container.
 */
package applock.util;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.NonNull;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.ExtDisplaySizeUtilEx;
import com.hihonor.android.view.WindowManagerEx;
import hi.SystemUtilsKt;
import app.ui.MultiWindowUtils;

/**
 * 曲面屏侧边安全区域工具类
 *
 */
public final class RingAdjustUtils {
    private static final String TAG = "RingAdjustUtils";

    /**
     * 是否开启曲面屏
     */
    public static final boolean curvedSideEnabled =
        !TextUtils.isEmpty(SystemPropertiesEx.get("msc.config.curved_side_disp",""));

    /**
     * Set on the first adjustment so repeated insets dispatches to the same listener do not stack
     * the padding.
     */
    public boolean hasAdjusted = false;

    public static void applyRingPadding(RingAdjustUtils thisRef, View v, WindowInsets windowInsets) {
        if(v != null && windowInsets != null) {
            Rect safeInsets = getDisplaySafeInsets();
            if(safeInsets != null) {
                int leftSideWidth = safeInsets.left;
                int rightSideWidth = safeInsets.right;
                AppLockLogger.logInfo(TAG, "Ring leftSideWidth:", leftSideWidth, ", rightSideWidth:", rightSideWidth, ",had entered the same interface:", thisRef.hasAdjusted);
                // Pads only when the left inset is non-zero. With insets of 40 and 40 and view
                // padding of 16, each side becomes 56, and later dispatches leave it at 56.
                if(leftSideWidth != 0 && !thisRef.hasAdjusted) {
                    thisRef.hasAdjusted = true;
                    v.setPadding(v.getPaddingLeft() + leftSideWidth, v.getPaddingTop(), v.getPaddingRight() + rightSideWidth, v.getPaddingBottom());
                    AppLockLogger.logInfo(TAG, "Ring Adaptation completed");
                }

            }
        } else {
            AppLockLogger.logError(TAG, "View is null");
        }
    }

    /**
     * setup ring window.
     * @param window window
     */
    public static void setupRingWindow(Window window) {
        RingAdjustUtils thisRef = new RingAdjustUtils();
        if(curvedSideEnabled) {
            if(window.getContext() instanceof Activity) {
                Activity activity = (Activity) window.getContext();
                // A window mode of 102 skips all adaptation, including the side mode.
                boolean isFreeformMode = MultiWindowUtils.getWindowMode(activity) == 102 ? true : false;
                if(isFreeformMode) {
                    AppLockLogger.logInfo(TAG, "setRingWindowSide not adapt");
                    return;
                }
            }
            setRingSideMode(window);
            View decorView = window.getDecorView().getRootView();
            if(decorView != null) {
                decorView.setOnApplyWindowInsetsListener(new RingInsetsListener(thisRef));
            }
        } else {
            AppLockLogger.logInfo(TAG, "setRingWindowSide not adapt");
        }
    }

    @NonNull
    public static Rect getDisplaySafeInsets() {
        return ExtDisplaySizeUtilEx.getDisplaySafeInsets();
    }

    /**
     * 去除标题栏左右Padding
     *
     * @param activity context
     */
    public static void removeActionBarPadding(Activity activity) {
        if (activity == null || activity.getWindow() == null || activity.getResources() == null) {
            AppLockLogger.logInfo(TAG, "removeActionBarPadding something is null");
            return;
        }

        int id = activity.getResources()
                .getIdentifier("action_bar_container", "id", "android");
        View actionBarView = activity.getWindow().getDecorView().findViewById(id);
        // Subtracts only when each side's padding is at least its inset, so padding never turns
        // negative. Left padding 56 with inset 40 becomes 16, while padding 30 is left alone.
        if (actionBarView == null || actionBarView.getPaddingLeft() < SystemUtilsKt.safeInsetLeft || actionBarView.getPaddingRight() < SystemUtilsKt.safeInsetRight) {
            AppLockLogger.logInfo(TAG, "removeActionBarPadding: actionBarView no need to remove padding");
            return;
        }

        actionBarView.setPadding(
                actionBarView.getPaddingLeft() - SystemUtilsKt.safeInsetLeft,
                actionBarView.getPaddingTop(),
                actionBarView.getPaddingRight() - SystemUtilsKt.safeInsetRight,
                actionBarView.getPaddingBottom());
    }

    /**
     * 设置window的侧边显示模式
     *
     * @param window window
     */
    public static void setRingSideMode(Window window) {
        if(curvedSideEnabled) {
            if(window != null) {
                WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(window.getAttributes());
                // Display side mode 1 is set on a wrapper built from the window's current
                // attributes.
                layoutParamsEx.setDisplaySideMode(1);
            }

        } else {
            AppLockLogger.logInfo(TAG, "setRingSideMode not adapt");
        }
    }

    /**
     * 1、设置window的侧边显示模式
     * 2、设置View的padding值，去除侧边安全区域的影响
     *
     * @param activity 当前页面
     * @param view     设置的view
     */
    public static void setRingViewPadding(Activity activity, View view) {
        if(curvedSideEnabled) {
            if(activity == null) {
                AppLockLogger.logError("RingAdjustUtils", "Activity is null");
                return;
            }
            Window window = activity.getWindow();
            if(window == null || view == null) {
                AppLockLogger.logError("RingAdjustUtils", "Window or view is null");
                return;
            }
            setRingSideMode(window);
            Rect safeInsets = getDisplaySafeInsets();
            // Nothing is added when there are no insets or the left inset is 0, even if the right
            // one is non-zero.
            if(safeInsets == null || safeInsets.left == 0) {
            } else {
                AppLockLogger.logInfo(TAG, "safeInsets.left:", safeInsets.left, ",right:", safeInsets.right);
                // There is no hasAdjusted guard here, so every call adds the insets again.
                view.setPadding(view.getPaddingLeft() + safeInsets.left, view.getPaddingTop(), view.getPaddingRight() + safeInsets.right, view.getPaddingBottom());
            }
        } else {
            AppLockLogger.logInfo(TAG, "setRingViewPadding not adapt");
        }
    }
}

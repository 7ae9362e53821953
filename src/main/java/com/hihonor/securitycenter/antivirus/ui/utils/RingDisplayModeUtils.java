/*
 * Shifts views and windows away from the display's side regions and safe insets. applyWindowInsets
 * uses reflection on platform extension classes to read the left and right side widths from window
 * insets and adds them to a view's horizontal padding. setDisplaySideMode sets a window's side
 * display mode the same way. setViewPadding pads a view by the display safe insets only in
 * rotation 0 and otherwise clears its horizontal padding. Reflection failures are logged and leave
 * the view or window as it was.
 */
package com.hihonor.securitycenter.antivirus.ui.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.hihonor.android.view.ExtDisplaySizeUtilEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.securitycenter.antivirus.utils.HwLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Holds only static entry points; the private constructor is used only by setViewPadding to reach
 * the instance method setNewPadding.
 */
public class RingDisplayModeUtils {
    private static final String CLASS_SIDE_REGION_EX = "com.hihonor.android.view.DisplaySideRegionEx";
    /**
     * Direction indices passed to getSideWidth. Only these two are ever queried.
     */
    private static final int DIRECTION_LEFT = 0;
    private static final int DIRECTION_RIGHT = 2;
    private static final String LOG_TAG = "RingDisplayModeUtils";
    private static final String CLASS_LAYOUT_PARAMS_EX = "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx";

    private RingDisplayModeUtils() {
    }

    /**
     * Adds to the view's current padding rather than replacing it, so repeated calls accumulate.
     * For example, left padding 16 with a side width of 40 becomes 56, then 96 after a second
     * call.
     */
    public static void applyWindowInsets(View view, WindowInsets windowInsets) {
        try {
            // Both reflective methods are looked up before either is used. A missing class or
            // method goes straight to the catch, and the view is not touched.
            Method getSideWidthMethod = Class.forName(CLASS_SIDE_REGION_EX).getMethod(
                    "getSideWidth", Integer.TYPE);
            Method getDisplaySideRegionMethod = WindowManagerEx.LayoutParamsEx.class.getMethod(
                    "getDisplaySideRegion", android.view.WindowInsets.class);
            if (getDisplaySideRegionMethod != null) {
                // A null receiver works here only because getDisplaySideRegion is static.
                Object sideRegion = getDisplaySideRegionMethod.invoke(null, windowInsets);
                if (sideRegion == null) {
                    HwLog.error(LOG_TAG, "updateWindowSideWidth sideRegionObject is null");
                    return;
                }
                int leftSideWidth = (Integer) getSideWidthMethod.invoke(sideRegion, DIRECTION_LEFT);
                int rightSideWidth = (Integer) getSideWidthMethod.invoke(sideRegion, DIRECTION_RIGHT);
                HwLog.info(LOG_TAG, "updateWindowSideWidth leftSideWidth:" + leftSideWidth
                        + ", rightSideWidth:" + rightSideWidth);
                // With a null view the widths are still read and logged, but no padding is
                // applied.
                if (view != null) {
                    view.setPadding(view.getPaddingLeft() + leftSideWidth,
                            view.getPaddingTop(),
                            view.getPaddingRight() + rightSideWidth,
                            view.getPaddingBottom());
                }
            }
        } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException | ClassNotFoundException e) {
            HwLog.error(LOG_TAG, "update window side width exception occurs");
        }
    }

    /**
     * Delegates directly to the platform extension. setNewPadding still treats a null result as
     * zero insets.
     */
    @NonNull
    public static Rect getDisplaySafeInsets() {
        return ExtDisplaySizeUtilEx.getDisplaySafeInsets();
    }

    /**
     * Falls back to ROTATION_0 when the window service is not a WindowManager. setNewPadding then
     * takes the inset-padding branch.
     */
    private static int getRotation(Context context) {
        Object windowService = context.getSystemService("window");

        if (windowService instanceof WindowManager) {
            Display defaultDisplay = ((WindowManager) windowService).getDefaultDisplay();

            return defaultDisplay.getRotation();
        }
        return Surface.ROTATION_0;
    }

    /**
     * Wraps the window's current attributes in LayoutParamsEx and calls setDisplaySideMode on the
     * wrapper by reflection. getDeclaredMethod finds the method only if LayoutParamsEx declares it
     * itself. A null window is ignored.
     */
    public static void setDisplaySideMode(Window window, int mode) {
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(attributes);
            try {
                Method setDisplaySideModeMethod = Class.forName(CLASS_LAYOUT_PARAMS_EX).getDeclaredMethod(
                        "setDisplaySideMode", Integer.TYPE);
                setDisplaySideModeMethod.invoke(layoutParamsEx, mode);
            } catch (NoSuchMethodException | IllegalAccessException
                  | InvocationTargetException | ClassNotFoundException e) {
                HwLog.error(LOG_TAG, "Unable to properly set display side");
            }
        }
    }

    /**
     * The right inset is used only when the left inset is non-zero. Example: rotation 0, insets
     * left 80 and right 20, padding 16 on each side gives left 96 and right 36. The same insets in
     * rotation 1, or rotation 0 with left 0, give left 0 and right 0, with top and bottom kept.
     */
    private void setNewPadding(Context context, View view) {
        int right = 0;
        if (view != null) {
            Rect displaySafeInsets = getDisplaySafeInsets();
            int left = displaySafeInsets != null ? displaySafeInsets.left : 0;
            if (displaySafeInsets != null) {
                right = displaySafeInsets.right;
            }
            int rotation = getRotation(context);
            HwLog.info(LOG_TAG, "setViewMargins rotation = " + rotation);
            // Zeroes horizontal padding instead of subtracting earlier insets, so any padding set
            // in the layout is also lost here.
            if (rotation != 0 || left == 0) {
                view.setPadding(0,
                        view.getPaddingTop(),
                        0,
                        view.getPaddingBottom());
            } else {
                view.setPadding(view.getPaddingLeft() + left,
                        view.getPaddingTop(),
                        view.getPaddingRight() + right,
                        view.getPaddingBottom());
            }
        }
    }

    /**
     * Builds a throwaway instance only to call the private instance method.
     */
    public static void setViewPadding(Context context, View view) {
        HwLog.info(LOG_TAG, "setViewMargins");
        new RingDisplayModeUtils().setNewPadding(context, view);
    }
}

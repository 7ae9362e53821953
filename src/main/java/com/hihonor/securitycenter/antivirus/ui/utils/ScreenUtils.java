/*
 * Adjusts an activity's window for the screen class and orientation. setSystemStatusBar routes
 * foldables and tablets through one rule and other devices through another. Both rules end in
 * setStatusBarHide, which only sets or clears FLAG_FULLSCREEN. updateColumnLayout, on foldables
 * only, sets a view group's width to a column-system width plus two dimension resources.
 */
package com.hihonor.securitycenter.antivirus.ui.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

import app.feature2.ScreenUtilsKt;

import app.log2.Logger2;

public class ScreenUtils {
    private static final String TAG = "ScreenUtils";

    /**
     * A null activity counts as not landscape.
     */
    private static boolean isHorizontalScreen(Activity activity) {
        if (activity == null) {
            return false;
        } else {
            return activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    /**
     * True when the device is foldable or is a tablet.
     */
    private static boolean isLargeScreen() {
        boolean isFoldable = HwFoldScreenManagerEx.isFoldable();
        boolean isTablet = ScreenUtilsKt.isTablet();
        return isFoldable || isTablet;
    }

    /**
     * Hides the status bar only when the device is foldable, the fold display mode equals 2, and
     * the activity is landscape. Every other large-screen case shows the status bar.
     */
    private static void setLargeScreenStatusBar(Activity activity) {
        boolean isFoldable = HwFoldScreenManagerEx.isFoldable();
        boolean hide = false;

        if (isFoldable && HwFoldScreenManagerEx.getDisplayMode() == 2
                && isHorizontalScreen(activity)) {
            hide = true;
        }

        setStatusBarHide(activity, hide);
    }

    /**
     * Hides the status bar in landscape and shows it in portrait.
     */
    private static void setSmallScreenStatusBar(Activity activity) {
        setStatusBarHide(activity, isHorizontalScreen(activity));
    }

    private static void setStatusBarHide(Activity activity, boolean hide) {
        if (activity == null) {
            Logger2.logError(TAG, "setStatusBarHide failed, activity is null!");
            return;
        }
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // Flips only the FLAG_FULLSCREEN bit and leaves every other window flag as it was.
        attributes.flags = hide ? attributes.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN
                : attributes.flags & (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The modified attributes are written back through setAttributes so the window applies the
        // change.
        activity.getWindow().setAttributes(attributes);
    }

    public static void setSystemStatusBar(Activity activity) {
        if (activity == null) {
            Logger2.logError(TAG, "setSystemStatusBar failed, activity is null.");
            return;
        }
        if (isLargeScreen()) {
            setLargeScreenStatusBar(activity);
        } else {
            setSmallScreenStatusBar(activity);
        }
    }

    /**
     * The foldable check runs before the null checks, so on other devices null arguments are never
     * logged. Example: max start 24 px, max end 24 px and a column width of 600 give a width of
     * 648 px.
     */
    public static void updateColumnLayout(Activity activity, ViewGroup viewGroup) {
        if (!HwFoldScreenManagerEx.isFoldable()) {
            Logger2.logInfo(TAG, "not faldable, not need to update cololumn layout.");
            return;
        }
        if (activity == null || viewGroup == null) {
            Logger2.logError(TAG, "updateColumnLayout failed, params error!");
            return;
        }
        Resources resources = activity.getResources();

        int maxStart = resources.getDimensionPixelSize(R.dimen.magic_dimens_max_start);
        int maxEnd = resources.getDimensionPixelSize(R.dimen.magic_dimens_max_end);
        HwColumnSystem hwColumnSystem = new HwColumnSystem(activity, 0);
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Computes the column width from the window attribute width, the display height in pixels
        // and the density.
        int updateConfigation = hwColumnSystem.updateConfigation(activity, attributes.width,
                displayMetrics.heightPixels, displayMetrics.density);
        // Only the width field of the existing layout params is changed; the params object is not
        // replaced.
        viewGroup.getLayoutParams().width = maxStart + maxEnd
                + updateConfigation;
    }
}

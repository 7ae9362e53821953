/*
 * Holds the state that LayoutAdjustListener type 0 reads and updates on each global layout of the
 * activity's content frame. That state is the frame, either its layout params or a target view's
 * margin params, the target's starting bottom margin, and the last visible height seen. The class
 * also supplies the navigation bar height and the minimized state that the listener uses.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;

import applock.util.AppLockLogger;
import applock.util.FlipScreenScaleHelper;
import app.notification2.PhoneUtil;
import ui.widget.UiUtils;

public final class FullScreenAdjuster {
    public Activity activity;
    public int baseBottomMargin;
    public FrameLayout contentView;
    public ViewGroup.LayoutParams contentParams;
    public boolean hasTargetView;
    /**
     * Starts at 0, so the first layout always differs from it and is handled.
     */
    public int lastHeight = 0;
    public View targetView;
    public ViewGroup.MarginLayoutParams targetParams;

    public FullScreenAdjuster(@NonNull Activity activity, LinearLayout linearLayout, ViewGroup viewGroup, boolean hasTarget) {
        // In PC cast mode, or without a content frame, the constructor returns before registering
        // the listener and leaves every field at its default.
        if (UiUtils.isPcCastMode()) {
            AppLockLogger.logInfo("FullScreenAdjustUtils", "Pad pc do not adjust full screen.");
            return;
        }
        FrameLayout frameLayout = (FrameLayout) activity.findViewById(16908290);
        if (frameLayout == null) {
            AppLockLogger.logError("FullScreenAdjustUtils", "content or targetView is null");
            return;
        }
        this.activity = activity;
        this.contentView = frameLayout;
        this.hasTargetView = hasTarget;
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutAdjustListener(0, this));
        if (!hasTarget) {
            this.contentParams = this.contentView.getLayoutParams();
            return;
        }
        this.targetView = linearLayout;
        ViewGroup.MarginLayoutParams marginLayoutParams;
        // The layout params are cast by the parent's type, which must match what the parent gave
        // the target. Any other parent gets a detached MarginLayoutParams copy, which takes effect
        // only when the listener sets it on the view.
        if (viewGroup instanceof RelativeLayout) {
            marginLayoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        } else if (viewGroup instanceof LinearLayout) {
            marginLayoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        } else {
            AppLockLogger.logError("FullScreenAdjustUtils", "IllegalArgumentException, only support LinearLayout or RelativeLayout");
            marginLayoutParams = new ViewGroup.MarginLayoutParams(linearLayout.getLayoutParams());
        }
        this.targetParams = marginLayoutParams;
        // Captured once; this is the margin onto which the listener adds keyboard or navigation
        // bar height.
        this.baseBottomMargin = marginLayoutParams.bottomMargin;
    }

    public static int getNavigationBarHeight(@NonNull Context context) {
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // Uses the platform dimen when it resolves to a positive id, and otherwise the app's own
        // navigationbar_height dimen.
        return resources.getDimensionPixelSize(identifier > 0 ? identifier : R.dimen.navigationbar_height);
    }

    public static boolean isNavigationBarMinimized(@NonNull Context context) {
        if (PhoneUtil.isVerticalInwardFold() && FlipScreenScaleHelper.isExternalScreen()) {
            return false;
        }
        int navigationBarMin = Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", -1);
        AppLockLogger.logInfo("FullScreenAdjustUtils", "navigation bar status: ", navigationBarMin);
        // Only a stored value of 0 counts. A missing setting reads as -1 and returns false, as
        // does a vertical inward fold on its external screen.
        return navigationBarMin == 0;
    }
}

/*
 * Configures a column layout from the measured size of the activity's content frame. The work
 * waits for the next global layout so that the frame has a real width and height. Null arguments
 * or a missing frame are logged, and nothing is configured.
 */
package app.ui;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;

import applock.util.AppLockLogger;

public final class ColumnLayoutUtils {
    public static void configureColumnLayout(Activity activity, HwColumnLinearLayout hwColumnLinearLayout) {
        if (activity == null || hwColumnLinearLayout == null) {
            AppLockLogger.logInfo("ColumnLayoutUtils", "view is null");
            return;
        }
        final FrameLayout frameLayout = (FrameLayout) activity.findViewById(16908290);
        if (frameLayout == null) {
            AppLockLogger.logInfo("ColumnLayoutUtils", "content is null");
        } else {
            frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    // The listener removes itself first, so configureColumn runs once, on the
                    // first layout after the call; later size changes do not reconfigure it.
                    frameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                    AppLockLogger.logInfo("ColumnLayoutUtils", "start configuring column layout");
                    hwColumnLinearLayout.configureColumn(frameLayout.getWidth(), frameLayout.getHeight(), displayMetrics.density);
                }
            });
        }
    }
}

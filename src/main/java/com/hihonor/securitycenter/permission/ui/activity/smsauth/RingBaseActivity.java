/*
 * Base activity that puts its window into side display mode 1 at creation and lets subclasses pad
 * a chosen view by the display's side regions each time window insets are applied. A subclass
 * calls listenWindowInsets after its content view exists, and the listener then passes the latest
 * insets to applySideRegionPadding.
 */
package com.hihonor.securitycenter.permission.ui.activity.smsauth;

import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.log2.Logger2;

import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;

public class RingBaseActivity extends FragmentActivity {

    // 设置左右边框padding
    public static void applySideRegionPadding(RingBaseActivity activity,
                                              View view, WindowInsets insets) {
        // Side widths at indices 0 and 2 become left and right padding, so widths of 40 and 40
        // give padding 40, 0, 40, 0. Without a side region the horizontal padding is kept, and in
        // both cases top and bottom padding become 0.
        DisplaySideRegionEx displaySideRegionEx = WindowManagerEx.LayoutParamsEx
                .getDisplaySideRegion(insets);
        if (displaySideRegionEx != null) {
            int start = displaySideRegionEx.getSideWidth(0);
            int end = displaySideRegionEx.getSideWidth(2);
            view.setPadding(start, 0, end, 0);
        } else {
            view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), 0);
        }
    }

    public final void listenWindowInsets(View targetView) {
        if(targetView == null) {
            Logger2.logError("RingBaseActivity", "view is null.");
            return;
        }

        if(getWindow() == null) {
            Logger2.logError("RingBaseActivity", "getWindow() is null.");
            return;
        }

        // Replaces any listener already on the decor view; a null view or window only logs and
        // leaves the padding as it is.
        getWindow().getDecorView()
                .setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                        applySideRegionPadding(RingBaseActivity.this, targetView, windowInsets);
                        // Passing the insets on to the view keeps the decor view's default inset
                        // handling after the padding is set.
                        return view.onApplyWindowInsets(windowInsets);
                    }
                });

    }

    /**
     * 活动的加载.
     *
     * @param savedInstanceState 系统需要恢复时被传入的数据。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Set in onCreate so the mode is on the window's attributes before any content is laid
            // out.
            new WindowManagerEx.LayoutParamsEx(lp).setDisplaySideMode(1);
        } else {
            Logger2.logError("RingBaseActivity", "onCreate: getWindow is null.");
        }
    }
}

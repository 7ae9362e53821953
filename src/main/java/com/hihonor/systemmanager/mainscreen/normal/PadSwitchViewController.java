/*
 * Pad variant of the switch view controller that ignores handler messages and does no work on
 * pause or destroy. It sizes the grid and hides or shows empty cells from the inherited entries
 * list.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import kotlin.jvm.internal.Intrinsics;
import app.log2.Logger2;
import app.feature2.ScreenUtilsKt;

public final class PadSwitchViewController extends SwitchViewController {
    public PadSwitchViewController(Activity activity, View mainView) {
        super(activity, mainView);
        Intrinsics.checkNotNullParameter(mainView, "mainView");
    }

    @Override
    public final void handleMessage(Message msg) {
        // Beyond this null check, messages are dropped.
        Intrinsics.checkNotNullParameter(msg, "msg");
    }

    @Override
    public final int getSpanCount() {
        // Landscape forces three columns whatever the entry count.
        if (ScreenUtilsKt.isOrientationLandscape()) {
            return 3;
        }
        // For example, 7 entries give 4 columns, while 5, 6 or 9 entries give 3.
        return (entries.size() >= 6 && entries.size() % 3 != 0) ? 4 : 3;
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final boolean setEmptyEntryViewVisibleGone(RelativeLayout child, int realPosition, boolean isEnable) {
        // Positions below the entry count hold real entries, so with 5 entries position 4 is
        // refused with false and position 5 is handled.
        if (realPosition < entries.size()) {
            if (Logger2.infoEnabled) {
                Log.i(Logger2.tag, "SwitchViewControllerForPad:" + ("setEmptyEntryViewVisibleGone error, realPosition small than " + entries.size()));
            }
            return false;
        }
        // Enabling hides this empty view.
        child.setVisibility(isEnable ? View.GONE : View.VISIBLE);
        // True means the empty view was hidden.
        return isEnable;
    }
}

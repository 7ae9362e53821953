/*
 * Deferred padding step chosen by the type code given at construction, using two padding values
 * and a target object. Type 0 hands both values to a LockScreenPreference. Any other type treats
 * the target as a View and sets its end padding.
 */
package app.notification.ui;

import android.view.View;

import app.backup.store.RingDisplayModeUtils2;

public final class ViewRunnable implements Runnable {

    public final int type;
    public final Object target;
    public final int padding;
    public final int extraPadding;

    public ViewRunnable(int padding, int extraPadding, int type, Object target) {
        this.type = type;
        this.target = target;
        this.padding = padding;
        this.extraPadding = extraPadding;
    }

    @Override
    public final void run() {
        switch (this.type) {
            // Type 0 needs a LockScreenPreference target; any other object throws
            // ClassCastException here.
            case 0:
                LockScreenPreference.applyOldLockScreenSetting((LockScreenPreference) this.target, this.padding,
                        this.extraPadding);
                return;
            default:
                // The end padding becomes padding + extraPadding (24 + 8 gives 32), with start,
                // top and bottom kept. The running animation is cleared first and a layout pass is
                // requested after.
                View view = (View) this.target;
                int padding = this.padding;
                int extraPadding = this.extraPadding;
                boolean curvedSideDisplay = RingDisplayModeUtils2.isCurvedSideDisplay;
                view.clearAnimation();
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), padding + extraPadding,
                        view.getPaddingBottom());
                view.requestLayout();
                return;
        }
    }
}

package applock.view;

import android.view.ViewTreeObserver;

import applock.util.AppLockLogger;

/**
 * Reapplies the bottom layout's margin after every global layout pass. Column layouts are left
 * alone. The three margins pass through unchanged to BottomMarginConsumer.
 */
public final class BottomMarginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AbstractViewController owner;
    public final int value;
    public final int value2;
    public final int value3;

    @Override
    public final void onGlobalLayout() {
        AbstractViewController abstractViewController = this.owner;
        int i = this.value;
        int i2 = this.value2;
        int i3 = this.value3;
        if (abstractViewController.isColumnLayout) {
            AppLockLogger.logInfo("AbstractViewController", "setUsePasswordLayoutMarginBottom not set");
        } else {
            AbstractViewController.findMarginParams(abstractViewController.bottomLayout).ifPresent(new BottomMarginConsumer(abstractViewController, i, i2, i3));
        }
    }

    public BottomMarginLayoutListener(AbstractViewController abstractViewController, int i, int i2, int i3) {
        this.owner = abstractViewController;
        this.value = i;
        this.value2 = i2;
        this.value3 = i3;
    }
}

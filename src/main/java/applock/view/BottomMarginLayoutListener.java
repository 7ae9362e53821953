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
        int landscapeMargin = this.value;
        int verticalMargin = this.value2;
        int horizontalMargin = this.value3;
        if (abstractViewController.isColumnLayout) {
            AppLockLogger.logInfo("AbstractViewController", "setUsePasswordLayoutMarginBottom not set");
        } else {
            AbstractViewController.findMarginParams(abstractViewController.bottomLayout).ifPresent(new BottomMarginConsumer(abstractViewController, landscapeMargin, verticalMargin, horizontalMargin));
        }
    }

    public BottomMarginLayoutListener(AbstractViewController abstractViewController, int landscapeMargin, int verticalMargin, int horizontalMargin) {
        this.owner = abstractViewController;
        this.value = landscapeMargin;
        this.value2 = verticalMargin;
        this.value3 = horizontalMargin;
    }
}

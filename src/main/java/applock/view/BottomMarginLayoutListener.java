/*
 * Re-applies the bottom margin of the owner's bottomLayout on each global layout pass, using the
 * three candidate margins fixed at construction.
 */
package applock.view;

import android.view.ViewTreeObserver;

import applock.util.AppLockLogger;

public final class BottomMarginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AbstractViewController owner;
    public final int landscapeMargin;
    public final int verticalMargin;
    public final int horizontalMargin;

    @Override
    public final void onGlobalLayout() {
        AbstractViewController abstractViewController = this.owner;
        int landscapeMargin = this.landscapeMargin;
        int verticalMargin = this.verticalMargin;
        int horizontalMargin = this.horizontalMargin;
        // The column layout leaves the margin alone. Otherwise BottomMarginConsumer runs only when
        // findMarginParams yields params.
        if (abstractViewController.isColumnLayout) {
            AppLockLogger.logInfo("AbstractViewController", "setUsePasswordLayoutMarginBottom not set");
        } else {
            AbstractViewController.findMarginParams(abstractViewController.bottomLayout).ifPresent(new BottomMarginConsumer(abstractViewController, landscapeMargin, verticalMargin, horizontalMargin));
        }
    }

    public BottomMarginLayoutListener(AbstractViewController abstractViewController, int landscapeMargin, int verticalMargin, int horizontalMargin) {
        this.owner = abstractViewController;
        this.landscapeMargin = landscapeMargin;
        this.verticalMargin = verticalMargin;
        this.horizontalMargin = horizontalMargin;
    }
}

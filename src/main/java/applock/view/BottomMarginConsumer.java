/*
 * Writes the chosen bottom margin into the owner's bottomLayout params and sets them back only
 * when the value changed. BottomMarginLayoutListener creates an instance on each global layout
 * pass.
 */
package applock.view;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import applock.util.AppLockLogger;

import java.util.function.Consumer;

/**
 * Chooses one of three bottom margins for bottomLayout: landscapeMargin in landscape, otherwise
 * verticalMargin or horizontalMargin depending on the layout's orientation.
 */
public final class BottomMarginConsumer implements Consumer {
    public final AbstractViewController owner;
    public final int landscapeMargin;
    public final int verticalMargin;
    public final int horizontalMargin;

    @Override
    public final void accept(Object argument) {
        // Starts from the landscape value, so landscape needs no reassignment in either
        // orientation branch.
        int bottomMargin = this.landscapeMargin;
        AbstractViewController abstractViewController = this.owner;
        int verticalMargin = this.verticalMargin;
        int horizontalMargin = this.horizontalMargin;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) argument;
        // landscape keeps the first margin, otherwise the one for the layout's orientation is used
        if (abstractViewController.bottomLayout.getOrientation() == LinearLayout.VERTICAL) {
            if (!abstractViewController.isLandscapeOrientation()) {
                bottomMargin = verticalMargin;
            }
            AppLockLogger.logInfo("AbstractViewController", "LinearLayout.VERTICAL newBottomMargin=", bottomMargin);
        } else {
            if (!abstractViewController.isLandscapeOrientation()) {
                bottomMargin = horizontalMargin;
            }
            AppLockLogger.logInfo("AbstractViewController", "LinearLayout.HORIZONTAL newBottomMargin=", bottomMargin);
        }
        // Skipping an unchanged margin avoids setLayoutParams, which requests a new layout that
        // would fire the global layout listener again.
        if (bottomMargin != marginLayoutParams.bottomMargin) {
            marginLayoutParams.bottomMargin = bottomMargin;
            AppLockLogger.logInfo("AbstractViewController", "setUsePasswordLayoutMarginBottom newBottomMargin=", bottomMargin);
            abstractViewController.bottomLayout.setLayoutParams(marginLayoutParams);
        }
    }

    public BottomMarginConsumer(AbstractViewController abstractViewController, int landscapeMargin, int verticalMargin, int horizontalMargin) {
        this.owner = abstractViewController;
        this.landscapeMargin = landscapeMargin;
        this.verticalMargin = verticalMargin;
        this.horizontalMargin = horizontalMargin;
    }
}

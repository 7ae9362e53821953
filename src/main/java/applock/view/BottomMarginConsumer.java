package applock.view;

import android.view.ViewGroup;

import applock.util.AppLockLogger;

import java.util.function.Consumer;

/**
 * Chooses one of three bottom margins for bottomLayout: value in landscape, otherwise value2 or
 * value3 depending on the layout's orientation.
 */
public final class BottomMarginConsumer implements Consumer {
    public final AbstractViewController owner;
    public final int value;
    public final int value2;
    public final int value3;

    @Override
    public final void accept(Object obj) {
        int i = this.value;
        AbstractViewController abstractViewController = this.owner;
        int i2 = this.value2;
        int i3 = this.value3;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) obj;
        // landscape keeps the first margin, otherwise the one for the layout's orientation is used
        if (abstractViewController.bottomLayout.getOrientation() == 1) {
            if (!abstractViewController.isLandscapeOrientation()) {
                i = i2;
            }
            AppLockLogger.logInfo("AbstractViewController", "LinearLayout.VERTICAL newBottomMargin=", i);
        } else {
            if (!abstractViewController.isLandscapeOrientation()) {
                i = i3;
            }
            AppLockLogger.logInfo("AbstractViewController", "LinearLayout.HORIZONTAL newBottomMargin=", i);
        }
        // Params are set only when the margin changes. This runs on every global layout pass, and
        // setLayoutParams requests a new layout, so setting them every time would keep
        // re-triggering the listener.
        if (i != marginLayoutParams.bottomMargin) {
            marginLayoutParams.bottomMargin = i;
            AppLockLogger.logInfo("AbstractViewController", "setUsePasswordLayoutMarginBottom newBottomMargin=", i);
            abstractViewController.bottomLayout.setLayoutParams(marginLayoutParams);
        }
    }

    public BottomMarginConsumer(AbstractViewController abstractViewController, int i, int i2, int i3) {
        this.owner = abstractViewController;
        this.value = i;
        this.value2 = i2;
        this.value3 = i3;
    }
}

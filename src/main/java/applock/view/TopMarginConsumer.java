/*
 * Sets the top margin of the owner's titleText. Mode 0 derives it from screen height, and any
 * other mode sets it to 0.
 */
package applock.view;

import android.view.ViewGroup;

import java.util.function.Consumer;

public final class TopMarginConsumer implements Consumer {
    public final int mode;
    public final AbstractViewController owner;

    @Override
    public final void accept(Object argument) {
        if (this.mode != 0) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) argument;
            marginLayoutParams.topMargin = 0;
            this.owner.titleText.setLayoutParams(marginLayoutParams);
            return;
        }
        AbstractViewController abstractViewController = this.owner;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) argument;
        // For example, screenHeight 2000 gives 440; with orientation 102 and a status bar of 80 it
        // becomes 360, and it is never below 0.
        int topMargin = (int) (abstractViewController.screenHeight * 0.22f);
        // orientation 102 subtracts the status bar height from the top margin
        marginLayoutParams.topMargin = abstractViewController.orientation == 102 ? Math.max(0, topMargin - abstractViewController.statusBarHeight) : topMargin;
        abstractViewController.titleText.setLayoutParams(marginLayoutParams);
    }

    public TopMarginConsumer(AbstractViewController abstractViewController, int mode) {
        this.mode = mode;
        this.owner = abstractViewController;
    }
}

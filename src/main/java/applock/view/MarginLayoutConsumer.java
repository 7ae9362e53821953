/*
 * Applies one size or margin computed by updateLayoutMargins to a view of
 * AbstractFaceViewController. The mode fixed at construction selects both the view and the
 * property, and value carries the pixels.
 */
package applock.view;

import android.view.ViewGroup;

import java.util.function.Consumer;

public final class MarginLayoutConsumer implements Consumer {
    public final int mode;
    public final AbstractFaceViewController target;
    public final int value;

    @Override
    public final void accept(Object argument) {
        // mode selects which face layout view receives the given size or margin
        switch (this.mode) {
            case 0:
                AbstractFaceViewController abstractFaceViewController = this.target;
                int topMargin = this.value;
                ViewGroup.MarginLayoutParams faceLayoutParams = (ViewGroup.MarginLayoutParams) argument;
                // In folded mode the top margin is capped at 7% of screen height: with
                // screenHeight 2000, a 200 px margin becomes 140.
                if (abstractFaceViewController.isFoldedMode) {
                    topMargin = (int) Math.min(topMargin, abstractFaceViewController.screenHeight * 0.07f);
                }
                faceLayoutParams.topMargin = topMargin;
                abstractFaceViewController.faceLayout.setLayoutParams(faceLayoutParams);
                return;
            case 1:
                AbstractFaceViewController heightController = this.target;
                int height = this.value;
                ViewGroup.MarginLayoutParams faceViewParams = (ViewGroup.MarginLayoutParams) argument;
                // Only the height changes; the face view keeps its inflated width.
                faceViewParams.height = height;
                heightController.faceView.setLayoutParams(faceViewParams);
                return;
            case 2:
                AbstractFaceViewController.applyImageSize(this.target, this.value, (ViewGroup.MarginLayoutParams) argument);
                return;
            // Any mode other than 0 to 2 (updateLayoutMargins passes 3) sets the spacer height,
            // which collapses to 0 in folded mode.
            default:
                AbstractFaceViewController spacerController = this.target;
                int spacerHeight = this.value;
                ViewGroup.MarginLayoutParams spacerParams = (ViewGroup.MarginLayoutParams) argument;
                spacerParams.height = spacerController.isFoldedMode ? 0 : spacerHeight;
                spacerController.contentTopMarginView.setLayoutParams(spacerParams);
                return;
        }
    }

    /**
     * The value argument comes before mode, unlike in MultiActionConsumer's three-argument
     * constructor.
     */
    public MarginLayoutConsumer(AbstractFaceViewController abstractFaceViewController, int value, int mode) {
        this.mode = mode;
        this.target = abstractFaceViewController;
        this.value = value;
    }
}

package applock.view;

import android.view.ViewGroup;

import java.util.function.Consumer;

/**
 * Applies one pixel value to a face view's layout params. Mode 0 sets the face layout top margin,
 * 1 the face view height, 2 the result image size, and any other the content top spacer height.
 */
public final class MarginLayoutConsumer implements Consumer {
    public final int mode;
    public final AbstractFaceViewController target;
    public final int value;

    @Override
    public final void accept(Object obj) {
        // mode selects which face layout view receives the given size or margin
        switch (this.mode) {
            case 0:
                AbstractFaceViewController abstractFaceViewController = this.target;
                int i4 = this.value;
                ViewGroup.MarginLayoutParams marginLayoutParams3 = (ViewGroup.MarginLayoutParams) obj;
                if (abstractFaceViewController.isFoldedMode) {
                    // In folded mode the top margin is capped at 7% of screen height, e.g. a 2000
                    // px screen caps it at 140.
                    i4 = (int) Math.min(i4, abstractFaceViewController.screenHeight * 0.07f);
                }
                marginLayoutParams3.topMargin = i4;
                abstractFaceViewController.faceLayout.setLayoutParams(marginLayoutParams3);
                return;
            case 1:
                AbstractFaceViewController abstractFaceViewController2 = this.target;
                int i5 = this.value;
                ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) obj;
                marginLayoutParams2.height = i5;
                abstractFaceViewController2.faceView.setLayoutParams(marginLayoutParams2);
                return;
            case 2:
                AbstractFaceViewController.applyImageSize(this.target, this.value, (ViewGroup.MarginLayoutParams) obj);
                return;
            default:
                AbstractFaceViewController abstractFaceViewController3 = this.target;
                int i6 = this.value;
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) obj;
                // Folded mode collapses the spacer to zero height instead of using the value.
                marginLayoutParams.height = abstractFaceViewController3.isFoldedMode ? 0 : i6;
                abstractFaceViewController3.contentTopMarginView.setLayoutParams(marginLayoutParams);
                return;
        }
    }

    /**
     * The value comes before the mode in the arguments.
     */
    public MarginLayoutConsumer(AbstractFaceViewController abstractFaceViewController, int i4, int i5) {
        this.mode = i5;
        this.target = abstractFaceViewController;
        this.value = i4;
    }
}

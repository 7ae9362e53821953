/*
 * Deferred visibility step posted by IndexerManager.setFrameVisibility: clears any running
 * animation on the frame, sets it VISIBLE for mode 0 or GONE for any other mode, then requests a
 * new layout.
 */
package app.backup.store;

import android.view.View;
import android.widget.FrameLayout;

public final class VisibilityRunnable implements Runnable {
    public final int mode;
    public final FrameLayout layout;

    public VisibilityRunnable(FrameLayout frameLayout, int mode) {
        this.mode = mode;
        this.layout = frameLayout;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                FrameLayout frameLayout = this.layout;
                frameLayout.clearAnimation();
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.requestLayout();
                return;
            }
            // Any mode other than 0, such as the 1 IndexerManager posts, hides the frame.
            default: {
                FrameLayout frameLayout = this.layout;
                frameLayout.clearAnimation();
                frameLayout.setVisibility(View.GONE);
                frameLayout.requestLayout();
                return;
            }
        }
    }
}

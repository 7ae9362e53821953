package app.backup.store;

import android.widget.FrameLayout;

/**
 * Posted by IndexerManager.setFrameVisibility to apply the same visibility again on a later frame.
 */
public final class VisibilityRunnable implements Runnable {
    public final int mode;
    public final FrameLayout layout;

    public VisibilityRunnable(FrameLayout frameLayout, int i) {
        this.mode = i;
        this.layout = frameLayout;
    }

    @Override
    public final void run() {
        // Mode 0 shows the layout and any other mode hides it with GONE. A running animation is
        // cleared before the change.
        switch (this.mode) {
            case 0: {
                FrameLayout frameLayout = this.layout;
                frameLayout.clearAnimation();
                frameLayout.setVisibility(0);
                frameLayout.requestLayout();
                return;
            }
            default: {
                FrameLayout frameLayout = this.layout;
                frameLayout.clearAnimation();
                frameLayout.setVisibility(8);
                frameLayout.requestLayout();
                return;
            }
        }
    }
}

/*
 * Makes three text views the same height by setting each to the tallest of them; for example,
 * heights of 40, 56 and 48 all become 56.
 */
package app.notification.ui;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class HeightSyncTask implements Runnable {
    public final HwTextView titleView;
    public final HwTextView summaryView;
    public final HwTextView valueView;

    public HeightSyncTask(HwTextView titleView, HwTextView summaryView, HwTextView valueView) {
        this.titleView = titleView;
        this.summaryView = summaryView;
        this.valueView = valueView;
    }

    public final void run() {
        // Skips the update when all three already match. getHeight is 0 before layout, so this
        // only has an effect once the views are laid out.
        if (titleView.getHeight() != summaryView.getHeight() || summaryView.getHeight() != valueView.getHeight()) {
            int maxHeight = Math.max(Math.max(titleView.getHeight(), summaryView.getHeight()), valueView.getHeight());
            titleView.setHeight(maxHeight);
            summaryView.setHeight(maxHeight);
            valueView.setHeight(maxHeight);
        }
    }
}

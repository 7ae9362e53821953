/*
 * Makes two text views the same height: when their current heights differ, both are set to the
 * larger one, so the shorter view grows to match.
 */
package app.notification.ui;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class TextHeightSyncer implements Runnable {
    public final HwTextView firstView;

    public final HwTextView secondView;

    public TextHeightSyncer(HwTextView first, HwTextView second) {
        firstView = first;
        secondView = second;
    }

    @Override
    public final void run() {
        if (firstView.getHeight() != secondView.getHeight() || secondView.getHeight() != firstView.getHeight()) {
            // Example: heights of 40 and 56 give both views a height of 56.
            int height = Math.max(Math.max(firstView.getHeight(), secondView.getHeight()), firstView.getHeight());
            firstView.setHeight(height);
            secondView.setHeight(height);
            firstView.setHeight(height);
        }
    }
}

/*
 * Deferred layout step for the notification switch center fragment, chosen by the type code given
 * at construction. Type 0 moves the indexer container down by the blur pattern's top container
 * height. Any other type attaches the sort spinner's item listener.
 */
package app.notification.ui;

import android.view.View;

import com.hihonor.notificationmanager.ui.NotificationSwitchCenterFragment;

public final class TopPaddingRunnable implements Runnable {

    public final int type;
    public final NotificationSwitchCenterFragment fragment;

    public TopPaddingRunnable(NotificationSwitchCenterFragment notificationSwitchCenterFragment, int type) {
        this.type = type;
        this.fragment = notificationSwitchCenterFragment;
    }

    @Override
    public final void run() {
        switch (this.type) {
            // The height is added to the existing top padding: 120 + 16 gives 136, and a second
            // run gives 256. Left, right and bottom padding are kept.
            case 0:
                NotificationSwitchCenterFragment notificationSwitchCenterFragment = this.fragment;
                int topContainerHeight = notificationSwitchCenterFragment.blurPattern.getTopContainerHeight();
                View view = notificationSwitchCenterFragment.indexerContainer;
                // Without an indexer container the padding is left unchanged.
                if (view != null) {
                    view.setPadding(view.getPaddingLeft(),
                            topContainerHeight + notificationSwitchCenterFragment.indexerContainer.getPaddingTop(),
                            notificationSwitchCenterFragment.indexerContainer.getPaddingRight(),
                            notificationSwitchCenterFragment.indexerContainer.getPaddingBottom());
                    return;
                }
                return;
            // Sort selections reach resetList only after this runnable has attached the listener.
            default:
                NotificationSwitchCenterFragment switchCenterFragment = this.fragment;
                switchCenterFragment.sortSpinner.setOnItemSelectedListener(
                        new SpinnerItemSelectListener(switchCenterFragment));
                return;
        }
    }
}

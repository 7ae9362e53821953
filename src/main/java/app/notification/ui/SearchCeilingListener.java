/*
 * Search-bar callbacks for the notification switch center fragment, passed on to the hosting
 * activity. Focus changes and back-button clicks go through only when the fragment's current
 * activity is a NotificationSwitchManagmentActivity. With any other host, or none, the event is
 * dropped.
 */
package app.notification.ui;

import android.app.Activity;
import android.view.View;

import app.log.HwLog2;
import com.hihonor.notificationmanager.ui.NotificationSwitchCenterFragment;
import com.hihonor.notificationmanager.ui.NotificationSwitchManagmentActivity;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnSearchCeilingListener;

public final class SearchCeilingListener implements HnSearchCeilingListener {

    public final NotificationSwitchCenterFragment fragment;

    public SearchCeilingListener(NotificationSwitchCenterFragment notificationSwitchCenterFragment) {
        this.fragment = notificationSwitchCenterFragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // The activity is read on each call rather than stored, so the check uses the fragment's
        // host at that moment.
        Activity activity = this.fragment.getActivity();
        // A detached fragment gives a null activity, which fails instanceof, so no null check is
        // needed.
        if (activity instanceof NotificationSwitchManagmentActivity) {
            ((NotificationSwitchManagmentActivity) activity).onSearchFocusChanged(hasFocus);
        }
    }

    @Override
    public final void searchBackOnClick(View view) {
        HwLog2.debugLog("NotificationSwitchCenterFragment", "searchBackOnClick: ");
        // The back click is logged even when no matching activity receives it.
        Activity activity = this.fragment.getActivity();
        if (activity instanceof NotificationSwitchManagmentActivity) {
            ((NotificationSwitchManagmentActivity) activity).onBackInvoked();
        }
    }
}

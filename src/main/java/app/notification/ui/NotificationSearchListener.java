/*
 * Forwards events from the fragment's ceiling search bar to the hosting activity. Focus changes
 * and back clicks reach the activity only when it is a NotificationManagmentActivity. Otherwise
 * they are dropped, including when the fragment is detached and getActivity returns null.
 */
package app.notification.ui;

import android.app.Activity;
import android.view.View;

import app.log.HwLog2;

import com.hihonor.notificationmanager.ui.NotificationArrowCenterFragment;
import com.hihonor.notificationmanager.ui.NotificationManagmentActivity;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnSearchCeilingListener;

public final class NotificationSearchListener implements HnSearchCeilingListener {
    public final NotificationArrowCenterFragment fragment;

    public NotificationSearchListener(NotificationArrowCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // The activity is looked up on each event rather than cached, so the check always reflects
        // the fragment's current attachment.
        Activity activity = this.fragment.getActivity();
        if (activity instanceof NotificationManagmentActivity) {
            NotificationManagmentActivity managmentActivity = (NotificationManagmentActivity) activity;
            managmentActivity.onSearchFocusChanged(hasFocus);
        }
    }

    @Override
    public final void searchBackOnClick(View view) {
        HwLog2.debugLog("NotificationArrowCenterFragment", "searchBackOnClick: ");
        Activity activity = this.fragment.getActivity();
        if (activity instanceof NotificationManagmentActivity) {
            NotificationManagmentActivity managmentActivity = (NotificationManagmentActivity) activity;
            managmentActivity.onBackInvoked();
        }
    }
}

/*
 * Sort spinner listener for the notification switch center fragment: each selection rebuilds the
 * fragment's list for that position and records a stat event.
 */
package app.notification.ui;

import android.view.View;
import android.widget.AdapterView;

import app.stat.StatParams;
import com.hihonor.notificationmanager.ui.NotificationSwitchCenterFragment;
import stat.client.NorleLor;

public final class SpinnerItemSelectListener implements AdapterView.OnItemSelectedListener {

    public final NotificationSwitchCenterFragment fragment;

    public SpinnerItemSelectListener(NotificationSwitchCenterFragment notificationSwitchCenterFragment) {
        this.fragment = notificationSwitchCenterFragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The list is rebuilt first, then event 2481 is logged with the position as TYPE; position
        // 2, for example, gives TYPE "2".
        this.fragment.resetList(position);
        NorleLor.statEventValues(2481, StatParams.constructParams("TYPE", String.valueOf(position)));
    }

    /**
     * With nothing selected, no action is taken and the list keeps its current contents.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}

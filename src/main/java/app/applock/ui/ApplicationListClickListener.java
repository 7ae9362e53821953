/*
 * One click listener class serves two controls of ApplicationListActivity, chosen by the mode
 * given at construction.
 */
package app.applock.ui;

import android.view.View;

import com.hihonor.securitycenter.applock.password.setting.ApplicationListActivity;

public final class ApplicationListClickListener implements View.OnClickListener {
    public final int mode;
    public final ApplicationListActivity activity;

    public ApplicationListClickListener(ApplicationListActivity applicationListActivity, int mode) {
        this.mode = mode;
        this.activity = applicationListActivity;
    }

    public final void onClick(View view) {
        // Mode 0 runs the activity's static handleViewClick; any other mode passes the activity's
        // stored menuItem to onOptionsItemSelected, as though that menu item had been chosen.
        if (this.mode == 0) {
            ApplicationListActivity.handleViewClick(this.activity);
            return;
        }
        ApplicationListActivity applicationListActivity = this.activity;
        applicationListActivity.onOptionsItemSelected(applicationListActivity.menuItem);
    }
}

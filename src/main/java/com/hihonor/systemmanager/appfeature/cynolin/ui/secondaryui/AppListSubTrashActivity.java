/*
 * A trash set page whose only change from its superclass is showing an AppListSubTrashFragment.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import android.app.Fragment;

import app.cynerix.AppListSubTrashFragment;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetActivity;

public class AppListSubTrashActivity extends ListTrashSetActivity {
    @Override
    public final Fragment createFragment() {
        return new AppListSubTrashFragment();
    }
}

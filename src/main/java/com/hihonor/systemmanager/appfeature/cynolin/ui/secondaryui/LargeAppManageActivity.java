package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import android.app.Fragment;

import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.LargeAppManagerFragment;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetActivity;

/**
 * Hosts LargeAppManagerFragment: the large apps named by the background-task notification
 * ("large_app_count" above 1), opened from EvmeLixActivity.
 */
public class LargeAppManageActivity extends ListTrashSetActivity {
    @Override
    public final Fragment createFragment() {
        return new LargeAppManagerFragment();
    }
}

/*
 * Hosts the system app manager fragment, created with an empty argument bundle.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import android.app.Fragment;
import android.os.Bundle;

/**
 * This activity use to show the systemapp content.
 */

public class SystemAppActivity extends ListTrashSetActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final Fragment createFragment() {
        Bundle bundle = new Bundle();
        SystemAppManagerFragment systemAppManagerFragment =
                new SystemAppManagerFragment();
        systemAppManagerFragment.setArguments(bundle);
        return systemAppManagerFragment;
    }
}

package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import android.app.Fragment;

import app.cynerix.RepeatFileFragment;

/**
 * This activity use to show the repeat file content.
 */

public class RepeatFileActivity extends ListTrashSetActivity {

    @Override
    public final Fragment createFragment() {
        // Each call builds a new fragment, so no fragment state is shared between calls.
        return new RepeatFileFragment();
    }

    @Override
    public final int onGetCustomThemeStyle() {
        return 0;
    }
}

/*
 * Titles the page with space_clear_app_residual_group after the base onCreate and returns a new
 * UninstalledTrashSetFragment from createFragment.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import android.app.Fragment;
import android.os.Bundle;

import com.hihonor.systemmanager.R;

import app.cynerix.UninstalledTrashSetFragment;

public class UninstalledTrashSetActivity extends ListTrashSetActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.space_clear_app_residual_group);
    }

    @Override
    public final Fragment createFragment() {
        return new UninstalledTrashSetFragment();
    }
}

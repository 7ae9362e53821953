/*
 * Titles the page with main_uninstall_residue_trash_item_title after the base onCreate and returns
 * a new UninstalledManagerFragment from createFragment.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import android.app.Fragment;
import android.os.Bundle;

import com.hihonor.systemmanager.R;

public class UninstalledManageActivity extends ListTrashSetActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.main_uninstall_residue_trash_item_title);
    }

    @Override
    public final Fragment createFragment() {
        return new UninstalledManagerFragment();
    }
}

package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import android.app.Fragment;

import app.cynerix.ListTrashSetFragment;

/**
 * The checkable list of one trash type (large files, app data, video cache ...) that the trash
 * cards open; the type and the dialog texts come with the intent's OpenSecondaryParam.
 */
public class ListAppCacheSetActivity extends ListTrashSetActivity {
    @Override
    public final Fragment createFragment() {
        return new ListTrashSetFragment();
    }
}

package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import android.app.Fragment;

import app.cynerix.AppListSubTrashFragment;

public class AppListSubTrashActivity extends ListTrashSetActivity {
    @Override
    public final Fragment createFragment() {
        // Supplies AppListSubTrashFragment as this screen's content.
        return new AppListSubTrashFragment();
    }
}

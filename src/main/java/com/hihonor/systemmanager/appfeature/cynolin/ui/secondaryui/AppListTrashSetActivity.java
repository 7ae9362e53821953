package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import android.app.Fragment;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.AppListTrashSetFragment;

public class AppListTrashSetActivity extends ListTrashSetActivity {
    @Override
    public final Fragment createFragment() {
        // Supplies AppListTrashSetFragment as this screen's content.
        return new AppListTrashSetFragment();
    }
}

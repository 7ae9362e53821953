package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import android.app.Fragment;
import app.trash2.AppCacheGroup;
import app.trash2.Trash;
import app.trash2.TrashGroup;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.AppListTrashSetFragment;

public class AppListTrashSetActivity extends ListTrashSetActivity {
    @Override
    public final Fragment createFragment() {
        // Supplies AppListTrashSetFragment as this screen's content.
        return new AppListTrashSetFragment();
    }

    /**
     * The app of the page: in the group of the param's trash type (the apps, or a chat app's
     * group), the app whose package the param names.
     */
    @Override
    public final TrashGroup getTrashGroup() {
        for (Trash trash : getTrashItems()) {
            if (trash instanceof AppCacheGroup
                    && ((AppCacheGroup) trash).packageName.equals(dataHolder.openParam.getUniqueDescription())) {
                return (AppCacheGroup) trash;
            }
        }
        return getTrashSource();
    }
}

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
     * group), the app whose package the param names; where the scan holds no group of that type
     * (a chat app's type that only its vendor engine fills), among the apps (2048).
     */
    @Override
    public final TrashGroup getTrashGroup() {
        TrashGroup apps = getTrashSource() == null && scanResult != null ? scanResult.getTrashGroup(2048L) : null;
        for (Trash trash : apps != null ? apps.getTrashList() : getTrashItems()) {
            if (trash instanceof AppCacheGroup
                    && ((AppCacheGroup) trash).packageName.equals(dataHolder.openParam.getUniqueDescription())) {
                return (AppCacheGroup) trash;
            }
        }
        return getTrashSource();
    }
}

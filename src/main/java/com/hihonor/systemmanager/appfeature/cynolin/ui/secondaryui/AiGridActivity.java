/*
 * Runs a grid trash page fixed to one scan group. getTrashSource is overridden, so getTrashItems
 * lists that group's items, or an empty list when the scan lacks it. The title is a fixed string
 * resource, and the fragment comes from the superclass.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import android.os.Bundle;
import android.text.TextUtils;

import app.log.HwLog2;
import app.trash2.Trash;
import app.trash2.TrashGroup;

import com.hihonor.systemmanager.R;

import java.util.Collections;
import java.util.List;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetActivity;

public class AiGridActivity extends ListTrashSetActivity {
    @Override
    public final int onGetCustomThemeStyle() {
        // Returns 0 in place of any custom theme style.
        return 0;
    }

    @Override
    public final TrashGroup getTrashSource() {
        // Ignores any passed-in source and looks up one fixed group type in the scan.
        return scanResult.getTrashGroup(134217728L);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The title is set only when the activity has an intent, although the intent is not read.
        if (getIntent() != null) {
            String title = getString(R.string.space_clean_network_video);
            HwLog2.infoMessages("AbroadGridActivity", "onCreate title is:", title);
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }
    }

    @Override
    public final List<Trash> getTrashItems() {
        TrashGroup trashSource = getTrashSource();
        if (trashSource == null) {
            // Immutable empty list when the scan holds no such group.
            return Collections.emptyList();
        }
        return trashSource.getTrashList();
    }
}

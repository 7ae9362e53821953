/*
 * Works the same way as the grid variant: the title comes from "name_id" and the items from the
 * trash source. The page content is an AbroadListFragment.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import app.brain.util.BrainUtils;
import app.log.HwLog2;
import app.cynerix.AbroadListFragment;
import app.trash2.Trash;
import app.trash2.TrashGroup;

import java.util.ArrayList;
import java.util.List;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetActivity;

public class AbroadListActivity extends ListTrashSetActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String stringValue = BrainUtils.getStringValue(getIntent(), "name_id");
        HwLog2.infoMessages("AbroadListActivity", "onCreate  title is:  ", stringValue);
        // An empty or missing title leaves the one set by the superclass.
        if (!TextUtils.isEmpty(stringValue)) {
            setTitle(stringValue);
        }
    }

    @Override
    public final int onGetCustomThemeStyle() {
        // Returns 0 in place of any custom theme style.
        return 0;
    }

    @Override
    public final List<Trash> getTrashItems() {
        TrashGroup trashSource = getTrashSource();
        if (trashSource == null) {
            // Unlike the grid variant, this returns a new mutable list, so a caller may add to it.
            return new ArrayList<>();
        }
        return trashSource.getTrashList();
    }

    @Override
    public final Fragment createFragment() {
        return new AbroadListFragment();
    }
}

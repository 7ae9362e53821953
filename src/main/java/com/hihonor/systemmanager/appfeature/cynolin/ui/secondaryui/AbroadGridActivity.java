/*
 * Runs a grid trash page whose title comes from the intent's "name_id" extra. Its items come from
 * the superclass's trash source, or an empty list when there is none. The page content is an
 * AbroadGridFragment.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import app.log.HwLog2;
import app.cynerix.AbroadGridFragment;
import app.trash2.Trash;
import app.trash2.TrashGroup;
import app.brain.util.BrainUtils;

import java.util.Collections;
import java.util.List;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetActivity;

public class AbroadGridActivity extends ListTrashSetActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // An empty or missing value keeps the title set by the superclass.
        String stringValue = BrainUtils.getStringValue(getIntent(), "name_id");
        HwLog2.infoMessages("AbroadGridActivity", "onCreate  title is:  ", stringValue);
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
            // An immutable empty list: code that reads the result must not add to it.
            return Collections.emptyList();
        }
        return trashSource.getTrashList();
    }

    @Override
    public final Fragment createFragment() {
        return new AbroadGridFragment();
    }
}

package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import app.brain.util.BrainUtils;
import app.cynerix.MediaListGridFragment;
import app.log.HwLog2;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetActivity;

/**
 * The media grid of one trash type without tabs (ListGridTabActivity is the tabbed one). The
 * "name_id" extra, when not empty, is the title.
 */
public class ListGridActivity extends ListTrashSetActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String title = BrainUtils.getStringValue(getIntent(), "name_id");
        HwLog2.infoMessages("ListGridActivity", "onCreate title is: ", title);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public Fragment createFragment() {
        return new MediaListGridFragment();
    }
}

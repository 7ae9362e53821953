/*
 * Hosts a recycle bin sublist. It picks the grid fragment when the opening intent's key_param
 * carries sub-trash type 2 or 0, and the list fragment otherwise, including when the intent,
 * bundle or parameter is missing. On each resume the navigation bar is tinted to match the status
 * bar.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.recyclebin.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import app.brain.util.BrainUtils;

import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetActivity;

import recyclebin.ui.RecycleBinSubFragment;
import recyclebin.ui.RecycleGridSubFragment;

public class RecycleBinSubActivity extends ListTrashSetActivity {
    @Override
    public void onResume() {
        super.onResume();
        Window window = getWindow();
        if (window != null) {
            window.setNavigationBarColor(window.getStatusBarColor());
        }
    }

    @Override
    public Fragment createFragment() {
        Intent intent = getIntent();
        if (intent == null) {
            return new RecycleBinSubFragment();
        }
        Bundle bundle = BrainUtils.getBundleValue(intent);
        if (bundle == null) {
            return new RecycleBinSubFragment();
        }
        OpenSecondaryParam param = bundle.getParcelable("key_param");
        if (param == null) {
            return new RecycleBinSubFragment();
        }
        int type = param.getSubTrashType();
        // For example, type 2 gives RecycleGridSubFragment, while type 1 falls through to
        // RecycleBinSubFragment.
        boolean isImageType = type == 2
                || type == 0;
        if (isImageType) {
            return new RecycleGridSubFragment();
        } else {
            return new RecycleBinSubFragment();
        }
    }
}

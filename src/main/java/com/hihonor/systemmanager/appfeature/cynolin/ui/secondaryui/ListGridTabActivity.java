/*
 * A tab page that supplies MediaListGridTabFragment for its tabs and MediaListGridFragment as its
 * content. On create, it sets the title from the intent's name_id extra when that is not empty,
 * then calls NorleLor.statSingle(1960).
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import app.brain.util.BrainUtils;
import app.log.HwLog2;
import app.cynerix.MediaListGridFragment;
import app.cynerix.MediaListGridTabFragment;
import stat.client.NorleLor;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetTabActivity;

public class ListGridTabActivity extends ListTrashSetTabActivity {

    @Override
    public final void parseIntent() {
        BrainUtils.getBooleanValue(getIntent(), "is_app_twin");
        BrainUtils.getStringValue(getIntent(), "special_clean_type");
        BrainUtils.getIntValue(getIntent(), "category_info_id");
    }

    @Override
    public final Fragment createTabFragment() {
        return new MediaListGridTabFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = BrainUtils.getStringValue(getIntent(), "name_id");
        HwLog2.infoMessages("ListGridTabActivity", "onCreate title is: ", name);
        // An empty or missing name keeps the title the page already has.
        if (!TextUtils.isEmpty(name)) {
            setTitle(name);
        }
        NorleLor.statSingle(1960);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final Fragment createFragment() {
        return new MediaListGridFragment();
    }
}

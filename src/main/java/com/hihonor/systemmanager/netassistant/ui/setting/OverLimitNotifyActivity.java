/*
 * Shows the over-limit notification screen. The title carries a card index from the intent, and
 * the activity closes itself when MainCardFactory builds no card for it.
 */
package com.hihonor.systemmanager.netassistant.ui.setting;

import app.brain.util.BrainUtils;
import app.log.HwLog2;

import android.os.Bundle;

import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.MainCardFactory;

public class OverLimitNotifyActivity extends HsmActivity {
    private static final String TAG = "OverLimitNotifyActivity";

    @Override
    // com.hihonor.library.component.HsmActivity
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.overlimit_notify_activity);
        // A missing extra or 0 keeps the default title; e.g. 2 fills the indexed title with 2.
        int count = BrainUtils.getIntValueOrDefault(getIntent(), "key_cyvemex_index", 0);
        if (count > 0) {
            setTitle(getString(R.string.net_assistant_flowexcess_notify_title_index, new Object[]{Integer.valueOf(count)}));
        }
        // A null card finishes the activity right after it was created.
        if (MainCardFactory.create(this, TAG) == null) {
            HwLog2.infoLog(TAG, "activity create card is null!");
            finish();
        }
    }
}

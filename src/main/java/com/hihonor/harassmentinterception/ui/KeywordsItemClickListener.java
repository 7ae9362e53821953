/*
 * Flips the checked state of the tapped keyword in the edit activity's list and refreshes the
 * views so the change is drawn.
 */
package com.hihonor.harassmentinterception.ui;

import android.view.View;
import android.widget.AdapterView;

import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.harassmentinterception.common.CommonObject.KeywordsInfo;
import app.log2.Logger2;
public final class KeywordsItemClickListener implements AdapterView.OnItemClickListener {
    public final KeywordsEditActivity activity;

    public KeywordsItemClickListener(KeywordsEditActivity keywordsEditActivity) {
        this.activity = keywordsEditActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions outside 0 to size minus one are logged and ignored, so get is never called
        // with an index that would throw.
        if (position < 0 || position >= this.activity.keywords.size()) {
            Logger2.logWarn("KeywordsEditActivity", "initView : The position is out of size.");
            return;
        }
        this.activity.keywords.get(position).reverseCheckStatus();
        this.activity.refreshViews();
    }
}

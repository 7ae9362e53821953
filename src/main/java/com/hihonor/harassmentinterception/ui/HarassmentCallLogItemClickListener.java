/*
 * Toggles the check box of a tapped harassment call-log row. The box is found through the
 * ViewHolder that every row view must carry as its tag.
 */
package com.hihonor.harassmentinterception.ui;

import android.view.View;

public final class HarassmentCallLogItemClickListener implements View.OnClickListener {
    public HarassmentCallLogItemClickListener() {
    }

    @Override
    public void onClick(View view) {
        HarassmentCallLogListActivity.ViewHolder vh = (HarassmentCallLogListActivity.ViewHolder) view.getTag();
        vh.checkBox.toggle();
    }
}

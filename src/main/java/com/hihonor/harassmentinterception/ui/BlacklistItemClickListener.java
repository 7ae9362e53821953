/*
 * Toggles the checked state of a tapped row in the blacklist editor; while the activity's delete
 * task is running, a tap only brings up the progress display instead.
 */
package com.hihonor.harassmentinterception.ui;

import android.view.View;
import android.widget.AdapterView;

import app.utils.CommonHelper;

import java.util.ArrayList;

public final class BlacklistItemClickListener implements AdapterView.OnItemClickListener {
    public final BlacklistEditActivity activity;

    public BlacklistItemClickListener(BlacklistEditActivity blacklistEditActivity) {
        this.activity = blacklistEditActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        BlacklistEditActivity blacklistEditActivity = this.activity;
        // The local name aside, this is the running flag of deleteTask: while it is set, the tap
        // shows progress and every item keeps its checked state.
        boolean allSelected = blacklistEditActivity.deleteTask.running;
        if (allSelected) {
            blacklistEditActivity.showProgress();
            return;
        }
        boolean isSelected = CommonHelper.isItemSelected(position, blacklistEditActivity.blacklistItems);
        BlacklistEditActivity editActivity = this.activity;
        ArrayList items = editActivity.blacklistItems;
        // The flip is applied only for a non-null list and a position below its size, and the list
        // view is then refreshed so the new check mark is drawn.
        if (items != null && position < items.size()) {
            CommonHelper.setItemChecked(position, editActivity.blacklistItems, !isSelected);
            editActivity.refreshListView();
        }
    }
}

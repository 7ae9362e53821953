/*
 * Toggles the checked state of a tapped row in the whitelist editor; while the activity's task
 * manager is running, a tap only shows the progress dialog.
 */
package com.hihonor.harassmentinterception.ui;

import android.view.View;
import android.widget.AdapterView;

import app.utils.CommonHelper;

import java.util.ArrayList;

public final class WhitelistItemClickListener implements AdapterView.OnItemClickListener {
    public final WhitelistEditActivity activity;

    public WhitelistItemClickListener(WhitelistEditActivity whitelistEditActivity) {
        this.activity = whitelistEditActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // While the task manager reports running, no item's checked state changes; the tap is
        // turned into the progress dialog.
        if (this.activity.taskManager.running) {
            this.activity.showProgressDialog();
            return;
        }
        boolean isSelected = CommonHelper.isItemSelected(position, this.activity.whitelistItems);
        WhitelistEditActivity whitelistEditActivity = this.activity;
        ArrayList items = whitelistEditActivity.whitelistItems;
        // The flip is applied only for a non-null list and a position below its size, and the list
        // view is then refreshed so the new check mark is drawn.
        if (items != null && position < items.size()) {
            CommonHelper.setItemChecked(position, whitelistEditActivity.whitelistItems, !isSelected);
            whitelistEditActivity.refreshListView();
        }
    }
}

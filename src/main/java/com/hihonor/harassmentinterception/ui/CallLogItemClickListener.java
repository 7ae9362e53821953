/*
 * Makes a tap anywhere on a call-log row toggle that row's check box, which it finds through the
 * row's view tag.
 */
package com.hihonor.harassmentinterception.ui;

import android.view.View;
import android.widget.AdapterView;

import app.log2.Logger2;
public final class CallLogItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row view must carry a CallLogViewHolder tag for this cast to succeed.
        CallLogListActivity.CallLogViewHolder holder = (CallLogListActivity.CallLogViewHolder) view.getTag();
        // If the row is clicked, the check box state is changed.
        holder.checkBox.toggle();
        Logger2.info("CallLogListActivity", "OnItemClickListener: Select or deselect options.");
    }
}

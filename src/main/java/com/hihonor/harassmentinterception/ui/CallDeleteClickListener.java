/*
 * Deletes the selected intercepted call when the confirmation dialog is accepted. It first asks
 * the fragment whether the selection still matches its list, then removes the entry from the
 * in-memory list and deletes the matching call-log row by id. It updates the block-list stats only
 * if a row was actually deleted, then refreshes the adapter, the list visibility and the hosting
 * activity. Event 67 is recorded on every click, even when the selection was stale.
 */
package com.hihonor.harassmentinterception.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.CallLog;

import com.hihonor.harassmentinterception.common.CommonObject;

import app.harassment.db.DbAdapter;
import app.log2.Logger2;
import stat.client.NorleLor;
import app.stat.StatParams;

public final class CallDeleteClickListener implements DialogInterface.OnClickListener {
    public final CallInterceptFragment fragment;

    public CallDeleteClickListener(CallInterceptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do not delete when the data list has changed since the item was selected.
        if (!fragment.isSelectedCallValid()) {
            Logger2.error("CallFragment", new StringBuilder("deleteCall: Data list changed, "
                    + "stop operation, position is: ").append(fragment.selectedIndex).toString());
        } else {
            Context context = fragment.getActivity();
            // The entry leaves the in-memory list before the provider delete, so the list shrinks
            // even when the context is missing or the delete removes nothing.
            CommonObject.CallInfo callInfo = fragment.callList.remove(fragment.selectedIndex);
            if (context != null && callInfo != null) {
                String[] selectionArgs = callInfo.getIdAsSqlSelectionArgs();
                if (context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id = ?", selectionArgs) > 0) {
                    DbAdapter.updateBlockListStats(context, 3, callInfo.getPhoneNumber());
                }
            } else {
                Logger2.info("DbAdapter", "deleteInterceptedCall: The context or call information is invalid.");
            }
            fragment.callAdapter.notifyDataSetChanged();
            fragment.updateListVisibility();

            Activity activity = fragment.getActivity();
            if (activity instanceof InterceptionActivity) {
                ((InterceptionActivity) activity).refreshState();
            }
        }

        NorleLor.statEventValues(67,
                StatParams.constructParams("OP", "3"));
    }
}

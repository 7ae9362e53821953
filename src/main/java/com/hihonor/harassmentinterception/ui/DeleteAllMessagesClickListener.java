/*
 * Deletes all intercepted messages through SystemUtils.deleteUri when the delete-all confirmation
 * is accepted. If any rows went, it resets interception_msg_count to 0 in the blacklist provider.
 * It then has the fragment reload its list and notify its activity. Event 61 is recorded either
 * way.
 */
package com.hihonor.harassmentinterception.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;

import app.harassment.db.DbBaseAdapter;
import app.log2.Logger2;
import stat.client.NorleLor;
import app.context2.SystemUtils;

public final class DeleteAllMessagesClickListener implements DialogInterface.OnClickListener {
    public final MessageFragment fragment;

    public DeleteAllMessagesClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = fragment.getActivity();
        // With no activity the count stays 0, so neither the count reset nor the reload happens.
        int deletedCount;
        if (activity == null) {
            Logger2.warn("DbAdapter", "deleteAllInterceptedMsg: Context is null.");
            deletedCount = 0;
        } else {
            deletedCount = SystemUtils.deleteUri(activity, DbBaseAdapter.interceptionMessagesUri);
        }
        if (deletedCount > 0) {
            Context countContext = fragment.getActivity();
            if (countContext == null) {
                Logger2.warn("DbAdapter", "resetInterceptedMsgCount: Context is null.");
            } else {
                ContentValues values = new ContentValues();
                values.put("interception_msg_count", Integer.valueOf(0));
                // No selection is given, so the count is reset on every row the provider matches.
                countContext.getContentResolver().update(DbBaseAdapter.interceptionBlacklistUri, values, null, null);
            }
            fragment.startLoadingTask();
            fragment.notifyActivityUpdate();
        }
        NorleLor.statSingle(61);
    }
}

/*
 * Clears every blocked call from the system call log when the delete-all confirmation is accepted.
 * The follow-up steps run only if at least one row was removed. They reset interception_call_count
 * to 0 in the blacklist provider, start a LoadCallsTask when none is set, and ask the hosting
 * InterceptionActivity to refresh. Event 65 is recorded on every click.
 */
package com.hihonor.harassmentinterception.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.provider.CallLog;

import app.harassment.db.DbBaseAdapter;
import app.log2.Logger2;
import stat.client.NorleLor;

public final class DeleteAllCallsClickListener implements DialogInterface.OnClickListener {
    public final CallInterceptFragment fragment;

    public DeleteAllCallsClickListener(CallInterceptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = fragment.getActivity();
        // A missing context counts as zero deleted rows, so none of the follow-up steps run.
        int deletedCount;
        if (context == null) {
            Logger2.warn("DbAdapter", "deleteAllInterceptedCall: Context is null.");
            deletedCount = 0;
        } else {
            // 6 is the call log type of blocked calls.
            String[] selectionArgs = {String.valueOf(6)};
            deletedCount = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "type = ?", selectionArgs);
        }
        if (deletedCount > 0) {
            Context countContext = fragment.getActivity();
            if (countContext == null) {
                Logger2.warn("DbAdapter", "resetInterceptedCallCount: Context is null.");
            } else {
                ContentValues values = new ContentValues();
                values.put("interception_call_count", Integer.valueOf(0));
                // No selection is passed, so the count column is set to 0 on every row the
                // provider matches.
                countContext.getContentResolver().update(DbBaseAdapter.interceptionBlacklistUri, values, null, null);
            }
            // A new LoadCallsTask is created and run on the shared thread pool only while loadTask
            // is null. This keeps this handler from starting a second load beside an existing one.
            if (fragment.loadTask == null) {
                fragment.loadTask = fragment.new LoadCallsTask();
                fragment.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            Activity activity = fragment.getActivity();
            if (activity instanceof InterceptionActivity) {
                ((InterceptionActivity) activity).refreshState();
            }
        }
        NorleLor.statSingle(65);
    }
}

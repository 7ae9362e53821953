package com.hihonor.systemmanager.preventmode;

import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import app.log.HwLog2;
import provider.PreventWhiteListUri;
import stat.client.StatServiceCallback;

/**
 * Access to the do-not-disturb allow-list through PreventWhiteListProvider. It is also handed to
 * the statistics client at start, which tells it when its service connects.
 */
public final class PreventDbHelper implements StatServiceCallback {
    private static final String TAG = "PreventDbHelper";

    public final Context context;

    public PreventDbHelper(Context context) {
        this.context = context;
    }

    /**
     * All allow-list rows, or null when the list cannot be read.
     */
    public Cursor queryWhiteList() {
        if (context == null) {
            return null;
        }
        try {
            return context.getContentResolver().query(PreventWhiteListUri.whitelistUri, null, null, null, null);
        } catch (SQLException | IllegalArgumentException e) {
            HwLog2.errorLog(TAG, "queryWhiteList failed");
            return null;
        }
    }

    @Override
    public void onConnected() {
        HwLog2.infoLog(TAG, "stat service connected");
    }

    @Override
    public void onDisconnected(ComponentName componentName) {
        HwLog2.infoLog(TAG, "stat service disconnected: " + componentName);
    }
}

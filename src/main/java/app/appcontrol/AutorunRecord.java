package app.appcontrol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.hihonor.systemmanager.appcontrol.provider.GalnoVioProvider;

import java.util.Comparator;

import app.galnovio.table.GalnoVioTable;
import util.CursorUtils;

/**
 * One row of the startup history: an app that was started (or kept from starting) on a day, the
 * package that started it, how often, and when last. The framework reports each start; rows of the
 * same app, caller, result and day add up their counts.
 */
public final class AutorunRecord {
    /** Columns read by the history list, in the order it reads them. */
    public static final String[] PROJECTION = {
            GalnoVioTable.PACKAGE_NAME, GalnoVioTable.CALLER_PACKAGE, GalnoVioTable.ALLOWED,
            GalnoVioTable.DAY_START, GalnoVioTable.TIME, GalnoVioTable.COUNT};

    /** The started app. */
    public String packageName;
    /** The package that started it; the app itself for a self start. */
    public String callerPackage;
    public int callerUid;
    /** Whether the start was let through. */
    public boolean allowed;
    /** Midnight of the day of the start. */
    public long dayStart;
    /** Time of the (last) start. */
    public long time;
    /** Starts this record stands for. */
    public int count = 1;

    /** Filled in by the history list for display. */
    public Drawable icon;
    public String appLabel;
    public String callerLabel;
    public int uid;

    /** The record table's uri on the provider. */
    public static Uri tableUri() {
        return Uri.withAppendedPath(GalnoVioProvider.recordUri, GalnoVioTable.TABLE_NAME);
    }

    /**
     * Adds one start to the day's row of this app, caller and result.
     */
    public void update(Context context) {
        merge(context, 1);
    }

    /**
     * Adds this record's count of starts to the day's row of this app, caller and result.
     */
    public void insert(Context context) {
        merge(context, count);
    }

    private void merge(Context context, int added) {
        if (context == null || packageName == null) {
            return;
        }
        String caller = callerPackage == null ? "" : callerPackage;
        String selection = GalnoVioTable.PACKAGE_NAME + " = ? and " + GalnoVioTable.CALLER_PACKAGE + " = ? and "
                + GalnoVioTable.ALLOWED + " = ? and " + GalnoVioTable.DAY_START + " = ? ";
        String[] args = {packageName, caller, allowed ? "1" : "0", String.valueOf(dayStart)};
        Uri uri = tableUri();
        int stored = 0;
        Cursor cursor = context.getContentResolver().query(uri, new String[] {GalnoVioTable.COUNT}, selection, args,
                null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                stored = cursor.getInt(0);
            }
        } finally {
            CursorUtils.closeFinally(cursor, null);
        }
        ContentValues values = new ContentValues();
        values.put(GalnoVioTable.COUNT, stored + added);
        if (stored > 0) {
            values.put(GalnoVioTable.TIME, time);
            context.getContentResolver().update(uri, values, selection, args);
            return;
        }
        values.put(GalnoVioTable.PACKAGE_NAME, packageName);
        values.put(GalnoVioTable.CALLER_PACKAGE, caller);
        values.put(GalnoVioTable.ALLOWED, allowed ? 1 : 0);
        values.put(GalnoVioTable.DAY_START, dayStart);
        values.put(GalnoVioTable.TIME, time);
        context.getContentResolver().insert(uri, values);
    }

    /**
     * Has the provider trim the record table once it holds more than 10000 rows.
     */
    public static void cleanUp(Context context) {
        if (context != null) {
            context.getContentResolver().call(GalnoVioProvider.authorityUri, "startup_record_call_check_table",
                    GalnoVioTable.TABLE_NAME, null);
        }
    }

    /**
     * Newest first.
     */
    public static final class RecencyComparator implements Comparator<AutorunRecord> {
        @Override
        public int compare(AutorunRecord first, AutorunRecord second) {
            return Long.compare(second.time, first.time);
        }
    }
}

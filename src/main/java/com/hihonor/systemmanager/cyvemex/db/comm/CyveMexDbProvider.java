/*
 * Every call first maps the uri to a table with table(); if it fails, query and insert return null
 * and update and delete return 0, without touching the database. Query, insert and update use the
 * writable SQLiteDatabase from CyveMexDb's holder, while delete goes through the holder's
 * deleteRows with a DatabaseBean. A write that changes rows notifies the request uri. Query
 * cursors are registered on that same uri, so they hear of those writes.
 */
package com.hihonor.systemmanager.cyvemex.db.comm;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.hihonor.library.backup.HsmContentProvider;

import app.database.migration.CyveMexDb;
import app.database.migration.DatabaseBean;
import app.log.HwLog2;

import java.util.Arrays;
import java.util.List;

/**
 * The provider of cyvemex.db (DbContract's uris): the traffic settings (settinginfo), the operator
 * used for adjusting (trafficadjustinfo), the network access of each package (netaccessinfo), video
 * call usage (videocall) and the upload history (uploadhistoryinfo). The table is the uri's first
 * path segment; a change is notified on the uri.
 */
public final class CyveMexDbProvider extends HsmContentProvider {
    private static final String TAG = "CyveMexDbProvider";

    /**
     * The table name comes from the caller's uri and is used as an SQL identifier, so only these
     * five names ever reach the database.
     */
    private static final List<String> TABLES = Arrays.asList("settinginfo", "trafficadjustinfo", "netaccessinfo",
            "videocall", "uploadhistoryinfo");

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // An empty path or an unlisted first segment gives null. Later segments are ignored, so
        // .../settinginfo/5 still targets the whole table and the 5 does not narrow the selection.
        if (segments.isEmpty() || !TABLES.contains(segments.get(0))) {
            HwLog2.warnLog(TAG, "unknown table of " + uri);
            return null;
        }
        return segments.get(0);
    }

    private static SQLiteDatabase database() {
        // No handle is kept in the provider; each call asks the holder's helper for the writable
        // database again.
        return CyveMexDb.DatabaseHolder.db.getWritableDatabase();
    }

    private void notifyChange(Uri uri) {
        // getContext() is null until the provider is attached, and then there is no resolver to
        // notify.
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String table = table(uri);
        if (table == null) {
            return null;
        }
        // There is no grouping or having clause; the projection, selection and sort order go to
        // SQLite as given.
        Cursor cursor = database().query(table, projection, selection, selectionArgs, null, null, sortOrder);
        if (getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        String table = table(uri);
        if (table == null || values == null) {
            return null;
        }
        // "id" is the null-column hack: with empty values SQLite would reject the INSERT, so the
        // row is written with id NULL instead. A failed insert returns -1.
        long id = database().insert(table, "id", values);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        // The new row's uri is the request uri plus its row id, e.g. .../videocall with row 7
        // gives .../videocall/7.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table == null || values == null) {
            return 0;
        }
        int count = database().update(table, values, selection, selectionArgs);
        // An update matching no rows leaves observers unnotified.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table == null) {
            return 0;
        }
        // The caller's selection and its arguments are carried to deleteRows in the bean
        // unchanged.
        DatabaseBean bean = new DatabaseBean(table);
        bean.whereClause = selection;
        bean.whereArgs = selectionArgs;
        int count = CyveMexDb.DatabaseHolder.db.deleteRows(bean);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is declared for any uri.
        return null;
    }
}

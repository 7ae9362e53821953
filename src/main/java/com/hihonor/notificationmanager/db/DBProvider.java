/*
 * Maps three content paths to tables through URI_MATCHER and tableOf. It then runs each query,
 * insert, bulk insert, delete or update on the database opened through the NotificationConfigDao
 * created in onCreate. Writes that change rows call notifyChange on the request URI, and query
 * registers its cursor on that same URI, so open cursors learn of later changes. A URI that
 * matches no path makes tableOf throw before the database is touched.
 */
package com.hihonor.notificationmanager.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.log.HwLog2;
import app.notification.db.NotificationConfigDao;

/**
 * Content provider of the notification settings (authority
 * com.hihonor.systemmanager.NotificationDBProvider): notificationAppCfg, notificationCfg and
 * superNotificationCfg map to the app, channel and cross-device tables of NotificationConfigDao.
 */
public class DBProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.systemmanager.NotificationDBProvider";

    /**
     * Paths must match exactly; the root URI and any unregistered path match to NO_MATCH.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int APP_CFG = 1;

    private static final int CHANNEL_CFG = 2;

    private static final int SUPER_CFG = 3;

    private static final String TAG = "NotificationDBProvider";

    static {
        URI_MATCHER.addURI(AUTHORITY, "notificationAppCfg", APP_CFG);
        URI_MATCHER.addURI(AUTHORITY, "notificationCfg", CHANNEL_CFG);
        URI_MATCHER.addURI(AUTHORITY, "superNotificationCfg", SUPER_CFG);
    }

    private NotificationConfigDao dao;

    @Override
    public boolean onCreate() {
        dao = new NotificationConfigDao(getContext());
        return true;
    }

    private static String tableOf(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case APP_CFG:
                return NotificationConfigDao.APP_TABLE;
            case CHANNEL_CFG:
                return NotificationConfigDao.CHANNEL_TABLE;
            case SUPER_CFG:
                return NotificationConfigDao.SUPER_TABLE;
            default:
                // Also thrown for an id appended to a path, e.g. notificationAppCfg/5, since only
                // the bare paths are registered.
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = tableOf(uri);
        Cursor cursor = dao.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
        if (getContext() != null) {
            // Ties the cursor to the request URI, so notifyChange from the write methods reaches
            // whoever observes it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = tableOf(uri);
        long rowId;
        try {
            rowId = dao.getWritableDatabase().insert(table, null, values);
        } catch (SQLException e) {
            HwLog2.errorLog(TAG, "insert: SQLException");
            return null;
        }
        // SQLiteDatabase.insert returns -1 when the row could not be inserted; the caller then
        // gets null and no notification is sent.
        if (rowId < 0) {
            return null;
        }
        notifyChange(uri);
        // E.g. row id 7 on notificationCfg gives that URI with /7 appended.
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = tableOf(uri);
        SQLiteDatabase db = dao.getWritableDatabase();
        int count = 0;
        // All inserts share one transaction. A row whose insert returns -1 is just not counted
        // while the rest commit, but an exception skips setTransactionSuccessful, so
        // endTransaction rolls back every row of the batch.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(table, null, value) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // One notification for the whole batch, none when no row went in.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dao.getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = NotificationConfigDao.update(dao.getWritableDatabase(), tableOf(uri), values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }
}

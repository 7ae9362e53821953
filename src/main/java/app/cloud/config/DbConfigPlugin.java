/*
 * Base class for plugins whose rows live in the PermCloudHelper database. The row operations take
 * the table name from the uri's last path segment and call the writable database directly, turning
 * SQLException into -1, null or a partial count. insertAll instead goes through the content
 * resolver's bulkInsert. Subclasses supply the name, uri, parsing and completion callback.
 */
package app.cloud.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log2.Logger2;
import dbconst.DbConstants;
import permission.cloud.PermCloudHelper;

import java.util.List;

public abstract class DbConfigPlugin implements ConfigPlugin {
    /**
     * Obtained through PermCloudHelper.getInstance, so all plugins built from the same context
     * share it.
     */
    public PermCloudHelper permissionDb;

    public DbConfigPlugin(@NonNull Context context) {
        this.permissionDb = PermCloudHelper.getInstance(context);
    }

    @Override
    public boolean insertAll(@NonNull Context context, @NonNull Uri tableUri, @NonNull List<ContentValues> contentList) {
        // An empty list returns false without touching the resolver, so CloudConfigManager does
        // not save the version.
        if (contentList.isEmpty()) {
            Logger2.logError("BasePermConfigPlugin", "contentList is empty");
            return false;
        }
        int rowsUpdate = 0;
        try {
            // Only IllegalStateException is caught, leaving the count at 0. Any inserted row
            // counts as success: if 1 of 40 rows goes in, the result is true.
            rowsUpdate = context.getContentResolver().bulkInsert(tableUri, contentList.toArray(new ContentValues[contentList.size()]));
        } catch (IllegalStateException e) {
            Logger2.logInfo("BasePermConfigPlugin", "Exception of insertToDb!");
        }
        return rowsUpdate > 0;
    }

    @Override
    public final int updateRows(@NonNull Uri uri, @NonNull ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // A uri ending in /tableA targets table tableA.
        String table = uri.getLastPathSegment();
        int rows;
        try {
            rows = this.permissionDb.getWritableDatabase().update(table, values, selection, selectionArgs);
        } catch (SQLException e) {
            Logger2.logError(DbConstants.TAG, "Exception occurs while executing updateInner operation!");
            // Returns -1 so a failure can be told apart from 0 matched rows.
            rows = -1;
        }
        return rows;
    }

    @Override
    public final long insertRow(@NonNull Uri uri, @NonNull ContentValues values) {
        String table = uri.getLastPathSegment();
        long rowId;
        try {
            rowId = this.permissionDb.getWritableDatabase().insert(table, null, values);
        } catch (SQLException e) {
            Logger2.logError(DbConstants.TAG, "Exception occurs while executing insertInner operation!");
            rowId = -1L;
        }
        return rowId;
    }

    @Override
    public final int bulkInsertRows(@NonNull Uri uri, @NonNull ContentValues[] values) {
        String table = uri.getLastPathSegment();
        SQLiteDatabase database = null;
        int insertedCount = 0;
        try {
            database = this.permissionDb.getWritableDatabase();
            database.beginTransaction();
            for (ContentValues value : values) {
                // insert returns -1 for a row that fails without throwing; that row is skipped and
                // not counted.
                if (database.insert(table, null, value) != -1L) {
                    insertedCount++;
                }
            }
            // Reached only if no SQLException was thrown. Otherwise endTransaction, called without
            // a successful mark, rolls back the rows inserted so far.
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger2.logError(DbConstants.TAG, "Exception occurs while executing bulkInsertInner operation!");
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
        return insertedCount;
    }

    @Override
    public final Cursor queryRows(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs) {
        String table = uri.getLastPathSegment();
        Cursor cursor;
        try {
            // Reads through the writable handle. The caller closes the returned cursor, which is
            // null on failure.
            cursor = this.permissionDb.getWritableDatabase().query(table, projection, selection, selectionArgs, null, null, null);
        } catch (SQLException e) {
            Logger2.logError(DbConstants.TAG, "Exception occurs while executing queryInner operation!");
            cursor = null;
        }
        return cursor;
    }

    @Override
    public int deleteRows(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String table = uri.getLastPathSegment();
        int rows;
        try {
            rows = this.permissionDb.getWritableDatabase().delete(table, selection, selectionArgs);
        } catch (SQLException e) {
            Logger2.logError(DbConstants.TAG, "Exception occurs while executing deleteInner operation!");
            rows = -1;
        }
        return rows;
    }
}

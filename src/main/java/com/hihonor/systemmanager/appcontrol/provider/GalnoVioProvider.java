/*
 * Exposes one SQLite database through content URIs. Each CRUD method matches the URI with
 * uriMatcher, gets the helper from GalnoVioDbOpenHelper.provider with the application context, and
 * opens the writable database. For code 1 the table name is the URI's last path segment, and
 * isExistingTable checks it against sqlite_master before any read or write, so a name with no
 * matching table is rejected. Exceptions caught by each method are logged and turned into null, 0
 * or -1 return values. The call method trims a named table once it holds more than 10000 rows.
 */
package com.hihonor.systemmanager.appcontrol.provider;

import app.helper.LogBuilder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import app.log.HwLog2;
import app.galnovio.db.GalnoVioDbOpenHelper;

/**
 * Content provider over two kinds of tables: any existing table named by the last segment of a
 * "smartcontrolrecord/<table>" URI (code 1), and the fixed "localize_package" table (code 2).
 * Every database access goes through the helper returned by GalnoVioDbOpenHelper.provider.
 */
public final class GalnoVioProvider extends ContentProvider {

    /**
     * Root content URI of the provider; the matcher below registers the same authority string.
     */
    public static final Uri authorityUri;
    public static Uri recordUri;
    /**
     * Matches code 2, whose rows live in the fixed localize_package table rather than in a table
     * named after the path.
     */
    public static final Uri localizeUri;

    public static final UriMatcher uriMatcher;

    static {
        Uri baseUri = Uri.parse("content://com.hihonor.systemmanager.smartcontrolprovider");
        authorityUri = baseUri;
        recordUri = Uri.withAppendedPath(baseUri, "smartcontrolrecord");
        localizeUri = Uri.withAppendedPath(baseUri, "localizename");
        // An unregistered URI matches UriMatcher.NO_MATCH, so each method takes its
        // "unsupported uri" branch.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher = matcher;
        // The * wildcard matches exactly one path segment, so "smartcontrolrecord/a/b" does not
        // match and falls through to NO_MATCH.
        matcher.addURI("com.hihonor.systemmanager.smartcontrolprovider", "smartcontrolrecord/*", 1);
        matcher.addURI("com.hihonor.systemmanager.smartcontrolprovider", "localizename", 2);
    }

    /**
     * No database is opened here; each request gets the helper and opens the database when it
     * needs it.
     */
    @Override
    public final boolean onCreate() {
        return true;
    }

    /**
     * Always returns null. The only method acted on is "startup_record_call_check_table", with arg
     * naming the table. A null or absent table is logged and skipped, and any exception from
     * opening the database onward is caught.
     */
    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        super.call(method, arg, extras);
        if ("startup_record_call_check_table".equals(method)) {
            GalnoVioDbOpenHelper.InstanceProvider instanceProvider = GalnoVioDbOpenHelper.provider;
            Context context = getContext();
            SQLiteOpenHelper instance = instanceProvider.getInstance(context != null ? context.getApplicationContext() : null);
            try {
                SQLiteDatabase writableDatabase = instance.getWritableDatabase();
                if (writableDatabase != null) {
                    if (!isExistingTable(writableDatabase, arg)) {
                        HwLog2.warnLog("GalnoVioDbOpenHelper", "checkRecordTable table not found");
                        return null;
                    }
                    // queryNumEntries counts every row, so a table with exactly 10000 rows is left
                    // alone, while one with 10001 rows reaches both delete steps.
                    if (DatabaseUtils.queryNumEntries(writableDatabase, arg) <= 10000) {
                        HwLog2.warnLog("GalnoVioDbOpenHelper", "checkRecordTable " + arg + "'s count didn't reach 10000");
                    } else {
                        // deleteFutureRecords runs before deleteOldRecords. Both act on the table
                        // named by arg, and the second uses the query built by
                        // buildOldestRecordQuery.
                        GalnoVioDbOpenHelper.deleteFutureRecords(writableDatabase, arg);
                        GalnoVioDbOpenHelper.deleteOldRecords(writableDatabase, GalnoVioDbOpenHelper.buildOldestRecordQuery(arg), arg);
                    }
                    return null;
                }
                return null;
            } catch (Exception e) {
                HwLog2.warnLog("GalnoVioDbOpenHelper", "checkRecordTable catch Exception");
                return null;
            }
        }
        HwLog2.errorLog("GalnoVioProvider", "call method is null, ignore it");
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        // Null values return null before any URI or database work.
        if (contentValues == null) {
            return null;
        }
        GalnoVioDbOpenHelper.InstanceProvider instanceProvider = GalnoVioDbOpenHelper.provider;
        Context context = getContext();
        SQLiteOpenHelper instance = instanceProvider.getInstance(context != null ? context.getApplicationContext() : null);
        int uriType = uriMatcher.match(uri);
        // Codes other than 1 and 2 log and return null. On success both codes return the request
        // URI itself, not a row-specific URI.
        if (uriType != 1) {
            if (uriType != 2) {
                HwLog2.errorLog("GalnoVioProvider", "insert un supported uri");
                return null;
            }
            try {
                // A failed insert returns null, so callers can detect the failure.
                if (instance.getWritableDatabase().insert("localize_package", null, contentValues) == -1) {
                    return null;
                }
            } catch (SQLException e) {
                HwLog2.errorLog("GalnoVioDbOpenHelper", "insertInner catch SQLException");
                return null;
            }
            return uri;
        }
        // For code 1, null is returned for a missing table, a failed insert or an exception.
        String lastPathSegment = uri.getLastPathSegment();
        try {
            SQLiteDatabase writableDatabase = instance.getWritableDatabase();
            if (!isExistingTable(writableDatabase, lastPathSegment)) {
                HwLog2.errorLog("GalnoVioDbOpenHelper", "insertInfo table not found");
                return null;
            }
            // SQLiteDatabase.insert reports a failed row as -1 instead of throwing, so this check
            // is needed in addition to the catch blocks.
            if (writableDatabase.insert(lastPathSegment, null, contentValues) == -1) {
                return null;
            }
            return uri;
        } catch (SQLException e) {
            HwLog2.errorLog("GalnoVioDbOpenHelper", "insertInfo catch SQLException");
            return null;
        } catch (Exception e) {
            HwLog2.errorLog("GalnoVioDbOpenHelper", "insertInfo catch exception");
            return null;
        }
    }

    @Override
    public final int bulkInsert(Uri uri, ContentValues[] values) {
        // Only code 2 supports bulk writes. Record-table URIs return 0 here, so their rows have to
        // go through insert one at a time.
        if (uriMatcher.match(uri) == 2) {
            GalnoVioDbOpenHelper.InstanceProvider instanceProvider = GalnoVioDbOpenHelper.provider;
            Context context = getContext();
            SQLiteOpenHelper instance = instanceProvider.getInstance(context != null ? context.getApplicationContext() : null);
            int count = 0;
            // The database is opened outside the try, so a failure while opening it propagates
            // instead of returning 0.
            SQLiteDatabase writableDatabase = instance.getWritableDatabase();
            if (writableDatabase == null) {
                return 0;
            }
            try {
                // All rows share one transaction. If an exception escapes the loop,
                // setTransactionSuccessful is skipped and endTransaction rolls the batch back, and
                // 0 is returned. A null values array throws inside the try as well.
                writableDatabase.beginTransaction();
                int length = values.length;
                int index = 0;
                while (index < length) {
                    ContentValues contentValues = values[index];
                    // replace overwrites a row that conflicts with an existing one instead of
                    // failing. count grows only when replace does not return -1, so three values
                    // with one failure give 2.
                    if (writableDatabase.replace("localize_package", null, contentValues) != -1) {
                        count++;
                    }
                    index++;
                }
                writableDatabase.setTransactionSuccessful();
                return count;
            } catch (SQLException e) {
                HwLog2.errorLog("GalnoVioDbOpenHelper", "bulkReplaceInfo catch SQLException");
            } catch (Exception e) {
                HwLog2.errorLog("GalnoVioDbOpenHelper", "bulkReplaceInfo catch exception");
            } finally {
                writableDatabase.endTransaction();
            }
            return 0;
        } else {
            HwLog2.errorLog("GalnoVioProvider", "bulkInsert no uri match");
            return 0;
        }
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Context context = getContext();
        Context applicationContext = context != null ? context.getApplicationContext() : null;
        // Unlike the other methods, query returns null at once when there is no application
        // context, instead of passing null to getInstance.
        if (applicationContext == null) {
            return null;
        }
        SQLiteOpenHelper instance = GalnoVioDbOpenHelper.provider.getInstance(applicationContext);
        int uriType = uriMatcher.match(uri);
        if (uriType != 1) {
            if (uriType != 2) {
                HwLog2.errorLog("GalnoVioProvider", "query un supported uri");
                return null;
            }
            try {
                // The returned Cursor stays open and belongs to the caller, who must close it.
                // groupBy, having and orderBy are all passed as null.
                return instance.getWritableDatabase().query("localize_package", projection, selection, selectionArgs, null, null, null);
            } catch (SQLException e) {
                HwLog2.errorLog("GalnoVioDbOpenHelper", "queryInner catch SQLException");
                return null;
            } catch (Exception e) {
                HwLog2.errorLog("GalnoVioDbOpenHelper", "queryInner catch exception");
                return null;
            }
        }
        String lastPathSegment = uri.getLastPathSegment();
        try {
            SQLiteDatabase writableDatabase = instance.getWritableDatabase();
            // The segment is bound as a query argument in the existence check before it is used as
            // a table name in the query below.
            if (!isExistingTable(writableDatabase, lastPathSegment)) {
                HwLog2.errorLog("GalnoVioDbOpenHelper", "queryInfo table not found");
                return null;
            }
            return writableDatabase.query(lastPathSegment, projection, selection, selectionArgs, null, null, null);
        } catch (SQLException e) {
            HwLog2.errorLog("GalnoVioDbOpenHelper", "queryInfo catch SQLException with " + lastPathSegment);
            return null;
        } catch (Exception e) {
            HwLog2.errorLog("GalnoVioDbOpenHelper", LogBuilder.newBuilder("queryInfo catch exception with ", lastPathSegment, "\uff0ce:").append(e.getLocalizedMessage()).toString());
            return null;
        }
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // Only code 1 supports updates. The result is the affected row count, -1 for a missing
        // table or a caught exception, and 0 for any other URI, including localizeUri.
        if (uriMatcher.match(uri) == 1) {
            GalnoVioDbOpenHelper.InstanceProvider instanceProvider = GalnoVioDbOpenHelper.provider;
            Context context = getContext();
            SQLiteOpenHelper instance = instanceProvider.getInstance(context != null ? context.getApplicationContext() : null);
            String lastPathSegment = uri.getLastPathSegment();
            try {
                SQLiteDatabase writableDatabase = instance.getWritableDatabase();
                if (!isExistingTable(writableDatabase, lastPathSegment)) {
                    HwLog2.errorLog("GalnoVioDbOpenHelper", "updateInfo table not found");
                    return -1;
                }
                return writableDatabase.update(lastPathSegment, contentValues, selection, selectionArgs);
            } catch (SQLException e) {
                HwLog2.errorLog("GalnoVioDbOpenHelper", "deleteInfo catch SQLException");
                return -1;
            } catch (Exception e) {
                HwLog2.errorLog("GalnoVioDbOpenHelper", "deleteInfo catch exception");
                return -1;
            }
        } else {
            HwLog2.errorLog("GalnoVioProvider", "update un supported uri");
            return 0;
        }
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        // Uses the same result scheme as update. A null selection deletes every row of the named
        // table.
        if (uriMatcher.match(uri) == 1) {
            GalnoVioDbOpenHelper.InstanceProvider instanceProvider = GalnoVioDbOpenHelper.provider;
            Context context = getContext();
            SQLiteOpenHelper instance = instanceProvider.getInstance(context != null ? context.getApplicationContext() : null);
            String lastPathSegment = uri.getLastPathSegment();
            try {
                SQLiteDatabase writableDatabase = instance.getWritableDatabase();
                if (!isExistingTable(writableDatabase, lastPathSegment)) {
                    HwLog2.errorLog("GalnoVioDbOpenHelper", "deleteInfo table not found");
                    return -1;
                }
                return writableDatabase.delete(lastPathSegment, selection, selectionArgs);
            } catch (SQLException e) {
                HwLog2.errorLog("GalnoVioDbOpenHelper", "deleteInfo catch SQLException");
                return -1;
            } catch (Exception e) {
                HwLog2.errorLog("GalnoVioDbOpenHelper", "deleteInfo catch exception");
                return -1;
            }
        } else {
            HwLog2.errorLog("GalnoVioProvider", "delete un supported uri");
            return 0;
        }
    }

    /**
     * No MIME type is reported for any URI.
     */
    @Override
    public final String getType(Uri uri) {
        return null;
    }

    /**
     * Counts sqlite_master rows of type 'table' with the name bound to ?. A null name returns
     * false without querying, and an index or view with that name does not count.
     */
    private static boolean isExistingTable(SQLiteDatabase db, String table) {
        return table != null
                && DatabaseUtils.queryNumEntries(db, "sqlite_master", "type='table' AND name=?", new String[] {table}) > 0;
    }
}

/*
 * Exposes two SQLite tables through CynoLinDbHelper; the UriMatcher maps path code 0 to
 * tbspacecleanhivisioncfg and code 1 to tbspacecleanplanhivisioncfg. onCreate builds the helper
 * only when a context exists, and each operation checks it first, returning 0 or null while it is
 * absent. Most SQLite failures are logged and turned into 0 or null instead of thrown. call adds
 * "dropandcreatetable" to rebuild the plan table, and the backup and recovery hooks of
 * HsmContentProvider all decline.
 */
package com.hihonor.systemmanager.spacecleanner.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;
import app.log.HwLog2;
import app.utils.CommonHelper;

import com.hihonor.library.backup.HsmContentProvider;

import java.util.ArrayList;

import spacedb.CynoLinDbHelper;

public final class CynoLinDbProvider extends HsmContentProvider {
    /**
     * Static and shared by every instance; match returns UriMatcher.NO_MATCH (-1) for unregistered
     * uris, which lands in the unknown branches.
     */
    public static final UriMatcher uriMatcher;
    /**
     * Stays null until onCreate runs with a non-null context.
     */
    public CynoLinDbHelper dbHelper;
    /**
     * Reported to the base provider through getDbVersion.
     */
    public final int dbVersion = 3;

    static {
        // Unregistered paths land in each method's unknown-uri branch.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher = matcher;
        // Paths match exactly, so a uri with an extra segment, such as the row uri insert returns,
        // does not match here.
        matcher.addURI("com.hihonor.systemmanager.spacecleanner.db.CynoLinDbProvider", "tbspacecleanhivisioncfg", 0);
        matcher.addURI("com.hihonor.systemmanager.spacecleanner.db.CynoLinDbProvider", "tbspacecleanplanhivisioncfg", 1);
    }

    @Override
    public final boolean canRecoverDb(int version) {
        // Declines recovery for every version.
        return false;
    }

    @Override
    public final ArrayList<String> getBackupUriList() {
        return null;
    }

    @Override
    public final int bulkInsert(Uri uri, ContentValues[] contentValuesArr) {
        int emptyValues;
        int insertedCount = 0;
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(contentValuesArr, "values");
        // An empty array logs a warning and returns 0 without opening the database.
        if (contentValuesArr.length == 0) {
            emptyValues = 1;
        } else {
            emptyValues = 0;
        }
        if (emptyValues != 0) {
            HwLog2.warnLog("SpaceProvider", "bulkInsert : Invalid values, uri = " + uri);
            return 0;
        }
        CynoLinDbHelper cynoLinDbHelper = this.dbHelper;
        if (cynoLinDbHelper != null) {
            int code = uriMatcher.match(uri);
            if (code == 0) {
                SQLiteDatabase writableDatabase = cynoLinDbHelper.getWritableDatabase();
                Intrinsics.checkNotNullExpressionValue(writableDatabase, "it.writableDatabase");
                // The helper's long result is cast to int and returned unchanged.
                insertedCount = (int) CynoLinDbHelper.bulkInsert(writableDatabase, "tbspacecleanhivisioncfg", contentValuesArr);
            } else if (code != 1) {
                // Unknown uris, like a missing helper, leave the count at 0.
                HwLog2.infoLog("SpaceProvider", "Unknown bulkInsert uri = " + uri);
            } else {
                SQLiteDatabase writableDatabase = cynoLinDbHelper.getWritableDatabase();
                Intrinsics.checkNotNullExpressionValue(writableDatabase, "it.writableDatabase");
                insertedCount = (int) CynoLinDbHelper.bulkInsert(writableDatabase, "tbspacecleanplanhivisioncfg", contentValuesArr);
            }
        }
        return insertedCount;
    }

    @Override
    public final int getDbVersion() {
        return this.dbVersion;
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        Intrinsics.checkNotNullParameter(method, "method");
        // Every other method name goes to the base provider.
        if (!Intrinsics.areEqual(method, "dropandcreatetable")) {
            return super.call(method, arg, extras);
        }
        CynoLinDbHelper cynoLinDbHelper = this.dbHelper;
        if (cynoLinDbHelper != null) {
            SQLiteDatabase writableDatabase = cynoLinDbHelper.getWritableDatabase();
            // Dropping first makes the CREATE below build a fresh, empty plan table with this
            // schema; tbspacecleanhivisioncfg is never touched.
            CommonHelper.execSqlSafely(writableDatabase, "DROP TABLE IF EXISTS tbspacecleanplanhivisioncfg");
            CommonHelper.execSqlSafely(writableDatabase, "CREATE TABLE IF NOT EXISTS tbspacecleanplanhivisioncfg ( id integer primary key autoincrement, photo_path text, wechat_photo_type int  DEFAULT (1), last_modified_time INTEGER  DEFAULT (0), operation int  DEFAULT (0) )");
            return null;
        }
        // With no helper nothing runs and the result is the same null.
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        CynoLinDbHelper cynoLinDbHelper = this.dbHelper;
        if (cynoLinDbHelper != null) {
            // IllegalStateException and SQLException from the match or the delete are logged and
            // reported as 0 rows.
            try {
                int code = uriMatcher.match(uri);
                if (code == 0) {
                    SQLiteDatabase writableDatabase = cynoLinDbHelper.getWritableDatabase();
                    Intrinsics.checkNotNullExpressionValue(writableDatabase, "it.writableDatabase");
                    // Returns the number of rows removed; a null selection removes every row of
                    // the table.
                    return writableDatabase.delete("tbspacecleanhivisioncfg", selection, selectionArgs);
                } else if (code == 1) {
                    SQLiteDatabase writableDatabase = cynoLinDbHelper.getWritableDatabase();
                    Intrinsics.checkNotNullExpressionValue(writableDatabase, "it.writableDatabase");
                    return writableDatabase.delete("tbspacecleanplanhivisioncfg", selection, selectionArgs);
                } else {
                    // Unsupported uris delete nothing and return 0 without an error log.
                    HwLog2.infoLog("SpaceProvider", "delete : " + ("UnSupported uri = " + uri));
                    return 0;
                }
            } catch (IllegalStateException unused) {
                HwLog2.errorLog("SpaceProvider", "delete occur IllegalStateException");
            } catch (SQLException unused) {
                HwLog2.errorLog("SpaceProvider", "delete occur SQLException");
            }
        }
        return 0;
    }

    @Override
    public final boolean onRecoverComplete(int version) {
        // Recovery start and completion are both refused for every version.
        return false;
    }

    @Override
    public final String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // No MIME type is reported for any uri.
        return null;
    }

    @Override
    public final boolean onRecoverStart(int version) {
        return false;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // A null values object is rejected before any database access.
        if (contentValues == null) {
            HwLog2.warnLog("SpaceProvider", "insert : Invalid values, uri = " + uri);
            return null;
        }
        CynoLinDbHelper cynoLinDbHelper = this.dbHelper;
        if (cynoLinDbHelper != null) {
            SQLiteDatabase writableDatabase = cynoLinDbHelper.getWritableDatabase();
            // Without a writable database the method falls through to the failure log.
            if (writableDatabase != null) {
                // Starting at -1 means an unknown uri or a caught exception keeps -1 and ends in
                // the failure path.
                Long rowId = -1L;
                try {
                    int code = uriMatcher.match(uri);
                    if (code != 0) {
                        if (code != 1) {
                            HwLog2.infoLog("SpaceProvider", "insert : " + ("Unknown insert uri = " + uri));
                        } else {
                            // replace inserts the row, or replaces one that conflicts on a unique
                            // key, and yields the row id, or -1 on error.
                            rowId = this.dbHelper != null ? Long.valueOf(writableDatabase.replace("tbspacecleanplanhivisioncfg", null, contentValues)) : null;
                        }
                    } else {
                        rowId = this.dbHelper != null ? Long.valueOf(writableDatabase.replace("tbspacecleanhivisioncfg", null, contentValues)) : null;
                    }
                } catch (IllegalStateException unused) {
                    HwLog2.errorLog("SpaceProvider", "insert occur IllegalStateException!");
                } catch (SQLiteDatabaseCorruptException unused) {
                    HwLog2.errorLog("SpaceProvider", "insert occur SQLiteDatabaseCorruptException");
                } catch (SQLException unused) {
                    HwLog2.errorLog("SpaceProvider", "insert occur SQLException!");
                }
                // For example, row id 7 returns the uri with "/7" appended, while -1 falls through
                // to the failure log and returns null.
                if (rowId == null || rowId.longValue() != -1) {
                    return Uri.withAppendedPath(uri, String.valueOf(rowId));
                }
            }
        }
        HwLog2.infoLog("SpaceProvider", "insert failed! uri = " + uri);
        return null;
    }

    @Override
    public final boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            // onCreate reports success even when no context was available and the helper stays
            // null.
            this.dbHelper = new CynoLinDbHelper(context);
        }
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        CynoLinDbHelper cynoLinDbHelper = this.dbHelper;
        if (cynoLinDbHelper != null) {
            // Opening the readable database may create or upgrade the schema through the helper.
            SQLiteDatabase readableDatabase = cynoLinDbHelper.getReadableDatabase();
            if (readableDatabase != null) {
                try {
                    int code = uriMatcher.match(uri);
                    if (code != 0) {
                        if (code != 1) {
                            // Unknown uris and caught exceptions both end in the null return
                            // below.
                            HwLog2.infoLog("SpaceProvider", "Unknown query uri = " + uri);
                        } else if (this.dbHelper != null) {
                            // No grouping or having clause is applied; the caller owns the
                            // returned cursor and must close it.
                            return readableDatabase.query("tbspacecleanplanhivisioncfg", projection, selection, selectionArgs, null, null, sortOrder);
                        }
                    } else if (this.dbHelper != null) {
                        return readableDatabase.query("tbspacecleanhivisioncfg", projection, selection, selectionArgs, null, null, sortOrder);
                    }
                } catch (IllegalArgumentException unused) {
                    HwLog2.errorLog("SpaceProvider", "query occur IllegalArgumentException!");
                } catch (IllegalStateException unused) {
                    HwLog2.errorLog("SpaceProvider", "query occur IllegalStateException!");
                }
            }
        }
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        CynoLinDbHelper cynoLinDbHelper = this.dbHelper;
        if (cynoLinDbHelper != null) {
            try {
                int code = uriMatcher.match(uri);
                if (code == 0) {
                    SQLiteDatabase writableDatabase = cynoLinDbHelper.getWritableDatabase();
                    Intrinsics.checkNotNullExpressionValue(writableDatabase, "it.writableDatabase");
                    // Null or empty values make SQLiteDatabase.update throw
                    // IllegalArgumentException, which is caught below and turned into 0.
                    return writableDatabase.update("tbspacecleanhivisioncfg", contentValues, selection, selectionArgs);
                } else if (code == 1) {
                    SQLiteDatabase writableDatabase = cynoLinDbHelper.getWritableDatabase();
                    Intrinsics.checkNotNullExpressionValue(writableDatabase, "it.writableDatabase");
                    return writableDatabase.update("tbspacecleanplanhivisioncfg", contentValues, selection, selectionArgs);
                } else {
                    // Unsupported uris update nothing and return 0.
                    HwLog2.infoLog("SpaceProvider", "UnSupported update uri :" + uri);
                    return 0;
                }
            } catch (IllegalArgumentException unused) {
                HwLog2.errorLog("SpaceProvider", "update occur IllegalArgumentException");
            } catch (IllegalStateException unused) {
                HwLog2.errorLog("SpaceProvider", "update occur exception");
            } catch (SQLiteDatabaseCorruptException unused) {
                // A corrupt database also yields 0, so callers cannot tell failure from zero
                // matching rows.
                HwLog2.errorLog("SpaceProvider", "update occur SQLiteDatabaseCorruptException");
            }
        }
        return 0;
    }
}

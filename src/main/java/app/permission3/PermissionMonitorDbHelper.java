/*
 * Opens permission_monitor.db at schema version 2 from a fixed per-user folder instead of the
 * app's own database directory. DatabaseContext wraps the application context and is passed to
 * SQLiteOpenHelper. Its getDatabasePath and openOrCreateDatabase redirect opening to DB_PATH,
 * creating the folder and an empty file first when needed. queryInner is the read entry used by
 * PermissionDbAdapter; the lifecycle callbacks only log, so the tables must already exist.
 */
package app.permission3;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Process;

import app.log2.Logger2;

import java.io.File;
import java.io.IOException;

public final class PermissionMonitorDbHelper extends SQLiteOpenHelper {
    /**
     * Built once at class load from the data directory and the Android user id, which is the uid
     * divided by 100000. For example, uid 1010123 gives user 10 and the path
     * <data>/misc/user/10/hsm/databases/.
     */
    public static final String DB_PATH = new StringBuffer(Environment.getDataDirectory().getPath())
            .append("/misc/")
            .append("user/")
            .append(Process.myUid() / 100000)
            .append("/hsm/")
            .append("databases/").toString();

    /**
     * Shared instance, created and read by PermissionDbAdapter while it holds this class's
     * monitor.
     */
    public static PermissionMonitorDbHelper instance;

    public PermissionMonitorDbHelper(DatabaseContext dbContext) {
        super(dbContext, "permission_monitor.db", null, 2);
        Logger2.logInfo("MonitorDBHelper", "create MonitorDBHelper ");
    }

    /**
     * Returns a cursor over all columns, or null on any exception. An SQLException is logged with
     * the generic message, other exceptions with their own message.
     */
    public final Cursor queryInner(String tableName, String selection, String[] selectionArgs) {
        String desc = "Exception occurs while executing queryInner operation!";
        try {
            return getWritableDatabase().query(
                    tableName, null, selection, selectionArgs, null, null, null);
        } catch (SQLException e) {
            // catch exception
        } catch (Exception e) {
            desc = "queryInner: Exception message = " + e.getMessage();
        }
        Logger2.logError("MonitorDBHelper", desc);
        return null;
    }

    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        Logger2.logInfo("MonitorDBHelper", "onCreate PermissionDbHelper");
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.logInfo("MonitorDBHelper", "onUpgrade oldVersion:" + oldVersion + " newVersion "
                + newVersion);
    }

    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.logInfo("MonitorDBHelper", "onDowngrade oldVersion:" + oldVersion + " newVersion "
                + newVersion);
    }

    public static final class DatabaseContext extends ContextWrapper {
        public DatabaseContext(Context base) {
            super(base);
        }

        /**
         * Returns the file under DB_PATH for the given name, or null when the folder or the empty
         * file can't be created; an existing file is returned as is.
         */
        public File getDatabasePath(String name) {
            File databaseFileDir = new File(DB_PATH);
            if (!databaseFileDir.exists()) { // the db file dir is not exists
                Logger2.logInfo("MonitorDBHelper", "getDatabasePath need creat dir.");
                if (!databaseFileDir.mkdirs()) { // make sql db dir fail
                    Logger2.logError("MonitorDBHelper", "getDatabasePath: Fail to make dirs, name.");
                    return null;
                }
                Logger2.logError("MonitorDBHelper", "getDatabasePath: DB path is newly created");
            }
            boolean pathCreateResult = true;
            // create database file
            File dbFile = new File(DB_PATH + name);
            if (!dbFile.exists()) {
                try {
                    pathCreateResult = dbFile.createNewFile();
                    Logger2.logInfo("MonitorDBHelper", "getDatabasePath() create success : " + pathCreateResult);
                } catch (IOException e) {
                    Logger2.logError("MonitorDBHelper", "getDatabasePath: Exception!");
                    pathCreateResult = false;
                }
            } else {
                Logger2.logInfo("MonitorDBHelper", "getDatabasePath: DB exists ,name.");
            }
            if (!pathCreateResult) {
                return null;
            }
            return dbFile;
        }

        /**
         * Mode, factory and error handler are ignored; the database opens with default settings at
         * the path from getDatabasePath.
         */
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                                   DatabaseErrorHandler errorHandler) {
            Logger2.logInfo("MonitorDBHelper", "openOrCreateDatabase name.");
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
        }
    }
}

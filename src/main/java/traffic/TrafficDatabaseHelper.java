/*
 * Manages the single SQLite file "traffic.db" at version 4 for a fixed array of TrafficContract
 * tables. getDatabase caches one writable handle and reopens it if the file vanished from disk.
 * deleteRows goes through getDatabase. The framework calls onCreate for a new file, which runs
 * every table's create SQL in array order. It calls onDowngrade when the file's version exceeds 4,
 * which runs each table's downgrade SQL in the same order.
 */
package traffic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import java.io.File;

import app.log.HwLog2;
import app.utils.CommonHelper;

/**
 * 数据库对象管理
 *
 */
public abstract class TrafficDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHelper";

    private static final String DATABASE_NAME = "traffic.db";

    /**
     * A database file whose stored version is above this number triggers onDowngrade when opened.
     */
    private static final int DATABASE_VERSION = 4;

    public SQLiteDatabase database;

    public TrafficContract[] tables;

    public TrafficDatabaseHelper(Context context, @NonNull TrafficContract[] table) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // This shallow copy means later changes to the caller's array do not alter the table list,
        // but the contract objects are shared.
        this.tables = table.clone();
        // Connections left idle for 30000 ms (30 seconds) are closed, and reopened on the next
        // use.
        setIdleConnectionTimeout(30000L);
    }

    public final int deleteRows(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getDatabase();
        // A missing database returns 0, the same result as a delete that matched no rows.
        if (db == null) {
            HwLog2.warnLog(TAG, "Delete failed with table = " + table + ", selection = " + whereClause);
            return 0;
        }
        // Returns the number of rows deleted. A null whereClause deletes every row.
        return db.delete(table, whereClause, whereArgs);
    }

    public final SQLiteDatabase getDatabase() {
        if (database != null) {
            String filePath = database.getPath();
            // If the file was deleted while a handle stayed open, that handle is closed and
            // dropped. The next open then recreates the file and runs onCreate.
            if (!(new File(filePath)).exists()) {
                if (database != null) {
                    HwLog2.infoLog(TAG, "Close Database");
                    database.close();
                    database = null;
                }
                HwLog2.warnLog(TAG, "file is not exist");
            }
        }
        if (database == null) {
            // The handle is cached in the public field, so later calls reuse it until the file
            // disappears.
            database = getWritableDatabase();
            if (database == null) {
                HwLog2.errorLog(TAG, " Can not get writable database is null.");
            }
        }
        return database;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        if (db == null) {
            HwLog2.warnLog(TAG, "SQLiteDatabase is null, onCreate failed, return");
            return;
        }
        for (TrafficContract table : this.tables) {
            // Runs in the order of the array, so a table whose SQL depends on another must come
            // after it.
            CommonHelper.execSqlSafely(db, table.getCreateSql());
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db == null) {
            HwLog2.warnLog(TAG, "SQLiteDatabase is null, onDowngrade failed, return");
            return;
        }
        for (TrafficContract table : this.tables) {
            // Each contract supplies its own downgrade SQL, and all of them run against the same
            // database.
            CommonHelper.execSqlSafely(db, table.getDowngradeSql());
        }
    }
}

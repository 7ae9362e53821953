/*
 * Opens permission.db at schema version 1 and runs plain table queries on it for
 * PermissionDbAdapter. onCreate, onUpgrade and onDowngrade only log, so this helper never creates
 * or alters tables; the queried tables must already exist in the file.
 */
package app.permission3;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log2.Logger2;

public final class PermissionDbHelper extends SQLiteOpenHelper {
    /**
     * Shared instance, created by PermissionDbAdapter under LOCK with double-checked locking.
     */
    public static volatile PermissionDbHelper instance = null;
    public static final Object LOCK = new Object();

    public PermissionDbHelper(@NonNull Context context) {
        super(context, "permission.db", null, 1);
    }

    /**
     * Returns all columns of the matching rows, or null when the database can't be opened or the
     * query throws SQLException; callers must close a non-null cursor.
     */
    public final Cursor query(@NonNull String tableName, @Nullable String selection) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db == null) {
                Logger2.logError("PermissionDbHelper", "query db is null");
                return null;
            }
            return db.query(tableName, null, selection, null, null, null, null);
        } catch (SQLException e) {
            Logger2.logError("PermissionDbHelper", "Exception occurs while executing query operation!");
            return null;
        }
    }

    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        Logger2.logInfo("PermissionDbHelper", "onCreate PermissionDbHelper");
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.logInfo("PermissionDbHelper", "onUpgrade oldVersion:" + oldVersion + " newVersion "
                + newVersion);
    }

    /**
     * Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade, with
     * logging only.
     */
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.logInfo("PermissionDbHelper", "onDowngrade oldVersion:" + oldVersion + " newVersion "
                + newVersion);
    }
}

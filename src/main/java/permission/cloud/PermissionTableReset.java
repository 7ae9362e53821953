/*
 * Drops the four permission tables in a single call, including CustomPermissionOuterTable;
 * PermCloudHelper calls it from dropTables and from its upgrade branches.
 */
package permission.cloud;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import app.brain.util.BrainUtils;

/**
 * This class is used to reset Permission tables.
 */
public final class PermissionTableReset {
    public static void dropPermissionTables(@NonNull SQLiteDatabase sqLiteDatabase) {
        BrainUtils.dropTable(sqLiteDatabase, "PermissionOuterTable");
        BrainUtils.dropTable(sqLiteDatabase, "CustomPermissionOuterTable");
        BrainUtils.dropTable(sqLiteDatabase, "SupperListTable");
        BrainUtils.dropTable(sqLiteDatabase, "PermissionListTable");
    }
}

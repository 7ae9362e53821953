/*
 * Base SQLiteOpenHelper for one database file at schema version 5, leaving table creation,
 * dropping and upgrade steps to subclasses. A new database gets createTables, and an upgrade goes
 * to upgrade. A downgrade discards all data by dropping and recreating the tables.
 */
package cloud.zenberix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class CloudPermissionDbHelper extends SQLiteOpenHelper {
    public static final String TAG = CloudPermissionDbHelper.class.getSimpleName();

    public CloudPermissionDbHelper(Context context) {
        // Raising this version makes SQLiteOpenHelper call onUpgrade on an existing file. Lowering
        // it calls onDowngrade, which empties every table.
        super(context, "cloud_zenberix.db", null, 5);
    }

    public abstract void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    public abstract void createTables(SQLiteDatabase db);
    public abstract void dropTables(SQLiteDatabase db);

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTables(db);
        createTables(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgrade(db, oldVersion, newVersion);
    }
}

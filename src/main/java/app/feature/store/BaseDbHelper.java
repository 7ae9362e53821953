/*
 * Base SQLiteOpenHelper for the feature databases. Subclasses supply their tables, views and
 * upgrade steps, plus a list of FeatureView name and SELECT pairs. This class orders the creation,
 * dropping and rebuilding of all of them. onCreate makes the tables first, then the subclass
 * views, then the feature views, so each view can select from objects that already exist.
 * onDowngrade drops them in the reverse order and calls onCreate, which loses the stored data.
 * Each data call catches SQLException, logs the table name and returns null or -1, so callers
 * check the result instead of catching.
 */
package app.feature.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.HwLog2;

import java.util.List;

/**
 * Base of the feature databases: subclasses name their tables and views, this class creates,
 * upgrades and rebuilds them, and offers the guarded query, insert, replace, update and delete
 * calls their providers use. "Inner" and "Comm" calls do the same work; a failure is logged and
 * answered with null (query) or -1 (write).
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "BaseDbHelper";

    public BaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public abstract List<FeatureView> getFeatureViews();

    public abstract void createConcreteTables(SQLiteDatabase db);

    public abstract void dropConcreteTables(SQLiteDatabase db);

    public abstract void createConcreteViews(SQLiteDatabase db);

    public abstract void dropConcreteViews(SQLiteDatabase db);

    public abstract void concreteOnUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    @Override
    public void onCreate(SQLiteDatabase db) {
        createConcreteTables(db);
        createConcreteViews(db);
        createFeatureViews(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the subclass step runs here; feature views are not dropped or recreated on upgrade.
        concreteOnUpgrade(db, oldVersion, newVersion);
    }

    /**
     * A lower version than the file's can't read its schema: everything is dropped and created anew.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        HwLog2.warnLog(TAG, "downgrade " + oldVersion + " to " + newVersion + ", rebuilding");
        // Feature views go first, since they may select from the subclass views and tables dropped
        // after them.
        dropFeatureViews(db);
        dropConcreteViews(db);
        dropConcreteTables(db);
        onCreate(db);
    }

    private void createFeatureViews(SQLiteDatabase db) {
        List<FeatureView> views = getFeatureViews();
        // A null list means there are no feature views, and nothing is created.
        if (views == null) {
            return;
        }
        for (FeatureView view : views) {
            // Because of IF NOT EXISTS, a view that already has this name keeps its old SELECT.
            db.execSQL("CREATE VIEW IF NOT EXISTS " + view.name + " AS " + view.select);
        }
    }

    private void dropFeatureViews(SQLiteDatabase db) {
        List<FeatureView> views = getFeatureViews();
        if (views == null) {
            return;
        }
        for (FeatureView view : views) {
            // IF EXISTS lets the drop pass when a view was never created.
            db.execSQL("DROP VIEW IF EXISTS " + view.name);
        }
    }

    public Cursor queryInner(String table, String[] columns, String selection, String[] selectionArgs) {
        try {
            // The cursor belongs to the caller, who must close it; null means the query failed.
            return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, null);
        } catch (SQLException e) {
            HwLog2.errorLog(TAG, "query failed: " + table);
            return null;
        }
    }

    public Cursor queryComm(String table, String[] columns, String selection, String[] selectionArgs) {
        return queryInner(table, columns, selection, selectionArgs);
    }

    public long insertComm(String table, ContentValues values) {
        try {
            // SQLiteDatabase.insert already returns -1 on a failed row, so -1 may come from either
            // path.
            return getWritableDatabase().insert(table, null, values);
        } catch (SQLException e) {
            HwLog2.errorLog(TAG, "insert failed: " + table);
            return -1L;
        }
    }

    public long replaceInner(String table, ContentValues values) {
        try {
            return getWritableDatabase().replace(table, null, values);
        } catch (SQLException e) {
            HwLog2.errorLog(TAG, "replace failed: " + table);
            return -1L;
        }
    }

    /**
     * Writes all rows in one transaction; returns how many were written, or -1 when it failed
     * and nothing was kept.
     */
    private int bulkWrite(String table, ContentValues[] valuesArray, boolean replace) {
        // Empty or null input returns 0 without opening the database, unlike -1 for a failure.
        if (valuesArray == null || valuesArray.length == 0) {
            return 0;
        }
        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (SQLException e) {
            HwLog2.errorLog(TAG, "bulk write: no database");
            return -1;
        }
        int count = 0;
        // All rows are written in one transaction, so they commit together.
        db.beginTransaction();
        try {
            for (ContentValues values : valuesArray) {
                long row = replace ? db.replace(table, null, values) : db.insert(table, null, values);
                // A row that insert or replace rejects returns -1 and is only left out of the
                // count. For example, 3 rows with one conflict on insert give 2, and those two are
                // kept.
                if (row != -1L) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            HwLog2.errorLog(TAG, "bulk write failed: " + table);
            count = -1;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public int bulkReplaceInner(String table, ContentValues[] valuesArray) {
        return bulkWrite(table, valuesArray, true);
    }

    public int bulkReplaceComm(String table, ContentValues[] valuesArray) {
        return bulkWrite(table, valuesArray, true);
    }

    public int bulkInsertComm(String table, ContentValues[] valuesArray) {
        return bulkWrite(table, valuesArray, false);
    }

    public int updateInner(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            // Returns the number of rows changed: 0 when no row matched, -1 only when the update
            // threw.
            return getWritableDatabase().update(table, values, whereClause, whereArgs);
        } catch (SQLException e) {
            HwLog2.errorLog(TAG, "update failed: " + table);
            return -1;
        }
    }

    public int updateCommon(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return updateInner(table, values, whereClause, whereArgs);
    }

    public int deleteInner(String table, String whereClause, String[] whereArgs) {
        try {
            // On Android a null whereClause deletes every row of the table.
            return getWritableDatabase().delete(table, whereClause, whereArgs);
        } catch (SQLException e) {
            HwLog2.errorLog(TAG, "delete failed: " + table);
            return -1;
        }
    }

    public int deleteComm(String table, String whereClause, String[] whereArgs) {
        return deleteInner(table, whereClause, whereArgs);
    }
}

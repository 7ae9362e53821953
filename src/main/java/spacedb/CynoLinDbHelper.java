package spacedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.HwLog2;

/**
 * The photo classification tables: tbspacecleanhivisioncfg holds each classified photo (one row
 * a path, its result and short type), tbspacecleanplanhivisioncfg the photos still to classify
 * with the operation to do.
 */
public final class CynoLinDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "CynoLinDbHelper";

    /**
     * The conflict algorithm of the provider's writes (SQLiteDatabase.CONFLICT_NONE).
     */
    public static final int FLAG = SQLiteDatabase.CONFLICT_NONE;

    private static final String CREATE_CFG_TABLE = "CREATE TABLE IF NOT EXISTS tbspacecleanhivisioncfg ("
            + " id integer primary key autoincrement, photo_path text UNIQUE,"
            + " wechat_photo_type int DEFAULT (1), last_modified_time INTEGER DEFAULT (0),"
            + " distingguish_result text, short_type int DEFAULT (0) )";
    private static final String CREATE_PLAN_TABLE = "CREATE TABLE IF NOT EXISTS tbspacecleanplanhivisioncfg ("
            + " id integer primary key autoincrement, photo_path text,"
            + " wechat_photo_type int DEFAULT (1), last_modified_time INTEGER DEFAULT (0),"
            + " operation int DEFAULT (0) )";

    public CynoLinDbHelper(Context context) {
        super(context, DbConstants.NAME, null, DbConstants.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_CFG_TABLE);
        db.execSQL(CREATE_PLAN_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tbspacecleanhivisioncfg");
        db.execSQL("DROP TABLE IF EXISTS tbspacecleanplanhivisioncfg");
        onCreate(db);
    }

    /**
     * Writes the rows in one transaction, each replacing a row with the same unique key.
     *
     * @return the number of rows written
     */
    public static long bulkInsert(SQLiteDatabase db, String table, ContentValues[] values) {
        long count = 0L;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (value != null && db.replace(table, null, value) != -1L) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            HwLog2.errorLog(TAG, "bulkInsert occur SQLException");
        } finally {
            db.endTransaction();
        }
        return count;
    }
}

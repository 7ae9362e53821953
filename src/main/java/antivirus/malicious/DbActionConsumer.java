/*
 * Applies one database action to each item it receives, chosen by the type fixed at construction.
 * Type 0 inserts a ContentValues row into the malicious-app table and ignores conflicts; any other
 * type runs the item as a raw SQL string.
 */
package antivirus.malicious;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.log.HwLog2;

import java.util.function.Consumer;

public final class DbActionConsumer implements Consumer {

    public final int type;
    public final SQLiteDatabase database;

    public DbActionConsumer(SQLiteDatabase database, int type) {
        this.type = type;
        this.database = database;
    }

    @Override
    public final void accept(Object item) {
        switch (type) {
            default:
                database.execSQL((String) item);
                break;
            case 0:
                SQLiteDatabase db = database;
                ContentValues contentValues = (ContentValues) item;
                String logMsg = "insertData catch exception";
                try {
                    // On a conflict the existing row is kept and the new one skipped. A successful
                    // insert returns before logging. An SQLException logs the db-specific message,
                    // and any other exception logs the generic one.
                    db.insertWithOnConflict(MaliAppInfoTable.TABLE_NAME, null, contentValues,
                        SQLiteDatabase.CONFLICT_IGNORE);
                    return;
                } catch (SQLException e) {
                    logMsg = "insertData catch db exception";
                } catch (Exception e) {
                    /* do nothing */
                }
                HwLog2.errorLog("MaliDbUpdateManager", logMsg);
                break;
        }
    }
}

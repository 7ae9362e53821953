/*
 * Creates the GalnoVio database: two record tables built from their table definitions, plus a
 * localize_package table, with helpers that prune the record tables by their timeOfLastExact
 * column. getInstance lazily builds one shared helper. onCreate and onDowngrade both run
 * createTables, while onUpgrade changes nothing. buildOldestRecordQuery builds the cutoff query
 * that deleteOldRecords expects, and deleteFutureRecords drops rows stamped too far ahead of the
 * clock.
 */
package app.galnovio.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.log.HwLog2;
import app.galnovio.table.GalnoVioTable;
import app.utils.CommonHelper;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import tables.TableDefinition;

/**
 * Open helper for GalnoVio.db at schema version 1. Callers share one instance through
 * InstanceProvider.
 */
public final class GalnoVioDbOpenHelper extends SQLiteOpenHelper {
    public static GalnoVioDbOpenHelper instance;
    public static final InstanceProvider provider = new InstanceProvider();

    public static final class InstanceProvider {
        /**
         * Synchronized on the provider, so two threads racing on first use still get the same
         * helper. The context passed on the first call is the one kept; later contexts are
         * ignored.
         */
        public final synchronized GalnoVioDbOpenHelper getInstance(Context context) {
            if (GalnoVioDbOpenHelper.instance == null) {
                GalnoVioDbOpenHelper.instance = new GalnoVioDbOpenHelper(context);
                Unit unit = Unit.INSTANCE;
            }
            GalnoVioDbOpenHelper galnoVioDbOpenHelper = GalnoVioDbOpenHelper.instance;
            Intrinsics.checkNotNull(galnoVioDbOpenHelper);
            return galnoVioDbOpenHelper;
        }
    }

    public GalnoVioDbOpenHelper(Context context) {
        super(context, "GalnoVio.db", null, 1);
        // The pooled connection closes after 30,000 ms without use, and the next access reopens
        // it.
        setIdleConnectionTimeout(30000L);
    }

    public static void createTables(SQLiteDatabase db) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new ExactRecordTable());
        arrayList.add(new GalnoVioTable());
        for (TableDefinition tableDefinition : (ArrayList<TableDefinition>) arrayList) {
            CommonHelper.createTable(db, tableDefinition.getTableName(), tableDefinition.getColumnDefines());
            // Each definition also gets a unique index over its column names, so inserting a
            // second row with the same values in those columns fails.
            CommonHelper.createUniqueIndex(db, tableDefinition.getTableName(), tableDefinition.getColumnNames());
        }
        // The provider's localized app names, one row per package (replaced on update).
        CommonHelper.createTable(db, "localize_package", new String[][] {{"packageName", "TEXT PRIMARY KEY"}, {"localizeName", "TEXT"}});
    }

    public static final String buildOldestRecordQuery(String tableName) {
        // Rows are sorted newest first and 10,000 are skipped, so the result is the 10,001st
        // newest stamp. Deleting at or below it keeps the 10,000 newest rows, or fewer where
        // stamps tie at the cutoff. With 10,000 rows or fewer there is no row at that offset.
        return "SELECT timeOfLastExact FROM " + tableName + " ORDER BY timeOfLastExact DESC LIMIT 1 OFFSET 10000";
    }

    /**
     * cutoffQuery returns one long and tableName names the table. Rows at or below that value are
     * deleted, so a cutoff of 500 removes 500 and every older stamp. longForQuery throws if the
     * query returns no row.
     */
    public static final void deleteOldRecords(SQLiteDatabase db, String cutoffQuery, String tableName) {
        long longForQuery = DatabaseUtils.longForQuery(db, cutoffQuery, null);
        HwLog2.debugLog("GalnoVioDbOpenHelper", "checkRecordTable delete records with older than " + longForQuery + ", delete count: " + db.delete(tableName, "timeOfLastExact <= ? ", new String[]{String.valueOf(longForQuery)}));
    }

    public static final void deleteFutureRecords(SQLiteDatabase db, String tableName) {
        long currentTimeMillis = System.currentTimeMillis();
        // Only rows more than one hour (3,600,000 ms) ahead of now are removed. With now at
        // 1,000,000 the bound is 4,600,000, so a stamp of 4,600,000 stays and one of 4,600,001
        // goes.
        HwLog2.debugLog("GalnoVioDbOpenHelper", "checkRecordTable delete records with future time newer than " + currentTimeMillis + ", delete count: " + db.delete(tableName, "timeOfLastExact > ? ", new String[]{String.valueOf(3600000 + currentTimeMillis)}));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        HwLog2.infoLog("GalnoVioDbOpenHelper", "dropConcreteTables");
        HwLog2.infoLog("GalnoVioDbOpenHelper", "dropConcreteViews");
        // Nothing is dropped by this method; createTables is its only statement against db.
        createTables(db);
        HwLog2.infoLog("GalnoVioDbOpenHelper", "createConcreteViews");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        createTables(db);
    }
}

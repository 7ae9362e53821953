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
         * Synchronized so that concurrent first calls build only one helper. Later calls return
         * the cached helper and ignore the context passed in.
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
        // Pooled connections are closed after being idle for 30000 ms (30 s).
        setIdleConnectionTimeout(30000L);
    }

    /**
     * For each table in list order, creates the table and then a unique index over its column
     * names.
     */
    public static void createTables(SQLiteDatabase sQLiteDatabase) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new ExactRecordTable());
        arrayList.add(new GalnoVioTable());
        for (TableDefinition tableDefinition : (ArrayList<TableDefinition>) arrayList) {
            CommonHelper.createTable(sQLiteDatabase, tableDefinition.getTableName(), tableDefinition.getColumnDefines());
            CommonHelper.createUniqueIndex(sQLiteDatabase, tableDefinition.getTableName(), tableDefinition.getColumnNames());
        }
        // The provider's localized app names, one row per package (replaced on update).
        CommonHelper.createTable(sQLiteDatabase, "localize_package", new String[][] {{"packageName", "TEXT PRIMARY KEY"}, {"localizeName", "TEXT"}});
    }

    /**
     * Selects the timeOfLastExact of the 10001st-newest row. A table with 10000 rows or fewer
     * yields no row.
     */
    public static final String buildOldestRecordQuery(String str) {
        return "SELECT timeOfLastExact FROM " + str + " ORDER BY timeOfLastExact DESC LIMIT 1 OFFSET 10000";
    }

    /**
     * str is a query returning one long and str2 is the table. Rows at or below that value are
     * deleted, so a cutoff of 500 removes 500 and every older stamp. longForQuery throws if the
     * query returns no row.
     */
    public static final void deleteOldRecords(SQLiteDatabase sQLiteDatabase, String str, String str2) {
        long longForQuery = DatabaseUtils.longForQuery(sQLiteDatabase, str, null);
        HwLog2.debugLog("GalnoVioDbOpenHelper", "checkRecordTable delete records with older than " + longForQuery + ", delete count: " + sQLiteDatabase.delete(str2, "timeOfLastExact <= ? ", new String[]{String.valueOf(longForQuery)}));
    }

    /**
     * Keeps rows up to one hour (3600000 ms) ahead of now and deletes anything stamped later than
     * that.
     */
    public static final void deleteFutureRecords(SQLiteDatabase sQLiteDatabase, String str) {
        long currentTimeMillis = System.currentTimeMillis();
        HwLog2.debugLog("GalnoVioDbOpenHelper", "checkRecordTable delete records with future time newer than " + currentTimeMillis + ", delete count: " + sQLiteDatabase.delete(str, "timeOfLastExact > ? ", new String[]{String.valueOf(3600000 + currentTimeMillis)}));
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "db");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onDowngrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "db");
        HwLog2.infoLog("GalnoVioDbOpenHelper", "dropConcreteTables");
        HwLog2.infoLog("GalnoVioDbOpenHelper", "dropConcreteViews");
        createTables(sQLiteDatabase);
        HwLog2.infoLog("GalnoVioDbOpenHelper", "createConcreteViews");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "db");
        createTables(sQLiteDatabase);
    }
}

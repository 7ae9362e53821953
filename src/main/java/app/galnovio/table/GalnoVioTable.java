package app.galnovio.table;

import tables.TableDefinition;

/**
 * The startup history: one row per started app, caller, result and day, with the number of
 * starts and the time of the last one.
 */
public final class GalnoVioTable implements TableDefinition {
    public static final String TABLE_NAME = "GalnoVioRecordTable";
    public static final String PACKAGE_NAME = "packageName";
    public static final String CALLER_PACKAGE = "callerPackage";
    public static final String ALLOWED = "allowed";
    public static final String DAY_START = "dayStart";
    public static final String TIME = "timeOfLastExact";
    public static final String COUNT = "startCount";

    @Override
    public String[] getColumnNames() {
        return new String[] {PACKAGE_NAME, CALLER_PACKAGE, ALLOWED, DAY_START};
    }

    @Override
    public String[][] getColumnDefines() {
        return new String[][] {{"_id", "INTEGER PRIMARY KEY AUTOINCREMENT"}, {PACKAGE_NAME, "TEXT", "NOT NULL"},
                {CALLER_PACKAGE, "TEXT"}, {ALLOWED, "INTEGER"}, {DAY_START, "INTEGER"}, {TIME, "INTEGER"},
                {COUNT, "INTEGER"}};
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}

package app.galnovio.db;

import tables.TableDefinition;

/**
 * Exact startup records: one row per app and caller with the time of its last start.
 */
public final class ExactRecordTable implements TableDefinition {
    @Override
    public String[] getColumnNames() {
        return new String[] {"packageName", "callerPackage"};
    }

    @Override
    public String[][] getColumnDefines() {
        return new String[][] {{"_id", "INTEGER PRIMARY KEY AUTOINCREMENT"}, {"packageName", "TEXT", "NOT NULL"},
                {"callerPackage", "TEXT"}, {"timeOfLastExact", "INTEGER"}};
    }

    @Override
    public String getTableName() {
        return "ExactRecordTable";
    }
}

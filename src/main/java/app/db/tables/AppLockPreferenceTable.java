/*
 * Defines the applockpreference schema: non-null text key and value pairs plus an integer
 * prefbackup column, indexed on prefkey.
 */
package app.db.tables;

import app.db.TableSchema;

public final class AppLockPreferenceTable implements TableSchema {

    public static final String[][] columnDefines = {
            {"_id", "INTEGER PRIMARY KEY AUTOINCREMENT"},
            {"prefkey", "TEXT", "NOT NULL"},
            {"prefvalue", "TEXT", "NOT NULL"},
            {"prefbackup", "INTEGER", "NOT NULL"},
    };

    public static final String[] indexCols = {"prefkey"};

    @Override
    public String[][] getColumnDefines() {
        // clone copies only the outer array, so callers can reorder or replace rows without
        // touching columnDefines, but each inner row array is shared with it.
        return columnDefines.clone();
    }

    @Override
    public String getTableName() {
        return "applockpreference";
    }

    @Override
    public String[] getIndexCols() {
        return indexCols.clone();
    }
}

/*
 * Defines the appunlocked schema, which records packageName and userType pairs with no further
 * state and indexes both columns.
 */
package app.db.tables;

import app.db.TableSchema;

public final class AppUnlockedTable implements TableSchema {

    public static final String[][] columnDefines = {
            {"_id", "INTEGER PRIMARY KEY AUTOINCREMENT"},
            {"packageName", "TEXT", "NOT NULL"},
            {"userType", "INTEGER", "NOT NULL"},
    };

    public static final String[] indexCols = {"packageName", "userType"};

    @Override
    public String[][] getColumnDefines() {
        // Only the outer array is copied, and the inner row arrays stay shared with columnDefines.
        return columnDefines.clone();
    }

    @Override
    public String getTableName() {
        return "appunlocked";
    }

    @Override
    public String[] getIndexCols() {
        return indexCols.clone();
    }
}

/*
 * Defines the applockstatus_backupdata schema, which stores one integer lockStatus per packageName
 * and userType and indexes those two columns.
 */
package app.db.tables;

import app.db.TableSchema;

public final class AppLockStatusTable implements TableSchema {

    public static final String[][] columnDefines = {
            {"_id", "INTEGER PRIMARY KEY AUTOINCREMENT"},
            {"packageName", "TEXT", "NOT NULL"},
            {"lockStatus", "INTEGER", "NOT NULL"},
            {"userType", "INTEGER", "NOT NULL"}
    };

    /**
     * The index covers packageName together with userType, matching lookups that name a package
     * for one user type.
     */
    public static final String[] indexCols = {"packageName", "userType"};

    @Override
    public String[][] getColumnDefines() {
        return columnDefines.clone();
    }

    @Override
    public String getTableName() {
        return "applockstatus_backupdata";
    }

    @Override
    public String[] getIndexCols() {
        return indexCols.clone();
    }
}

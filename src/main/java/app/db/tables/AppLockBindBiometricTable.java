/*
 * Defines the AppLockBindBiometricIdTable schema, which pairs a type with a biometric id and
 * indexes both; each getter returns a fresh copy of its array.
 */
package app.db.tables;

import app.db.TableSchema;

public final class AppLockBindBiometricTable implements TableSchema {

    /**
     * The _id row holds only name and type, while later rows add NOT NULL as a third entry, so
     * readers of these rows must accept two or three entries.
     */
    public static final String[][] columnDefines = {
            {"_id", "INTEGER PRIMARY KEY AUTOINCREMENT"},
            {"type", "TEXT", "NOT NULL"},
            {"biometricId", "TEXT", "NOT NULL"},
    };

    public static final String[] indexCols = {"type", "biometricId"};

    @Override
    public String[][] getColumnDefines() {
        return columnDefines.clone();
    }

    @Override
    public String getTableName() {
        return "AppLockBindBiometricIdTable";
    }

    @Override
    public String[] getIndexCols() {
        return indexCols.clone();
    }
}

/*
 * Describes one per-feature SQL table through TableSchema: every instance shares the same column
 * layout and index columns (package name and feature name), and each instance builds its own table
 * name by appending "_GFEATURE_TABLE" to the feature name.
 */
package app.feature.store;

import app.db.TableSchema;

public final class FeatureTable implements TableSchema {

    /**
     * Each entry is the column name, then its type, then an optional constraint, so the first
     * entry has two parts and the others have three.
     */
    public static final String[][] columns = {{"_id", "INTEGER PRIMARY KEY AUTOINCREMENT"},
            {"packageName", "TEXT", "NOT NULL"}, {"featureName", "TEXT", "NOT NULL"},
            {"featureValue", "TEXT", "NOT NULL"}};

    public static final String[] uniqueColumns = {"packageName", "featureName"};

    /** The table of one feature, e.g. feature wifi is kept in wifi_GFEATURE_TABLE. */
    public final String tableName;

    public FeatureTable(String featureName) {
        this.tableName = featureName + "_GFEATURE_TABLE";
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String[] getIndexCols() {
        return uniqueColumns;
    }

    @Override
    public String[][] getColumnDefines() {
        return columns;
    }
}

package app.feature.store;

import app.db.TableSchema;

/**
 * Each row lists a column name followed by its SQL type and any constraint words.
 */
public final class FeatureTable implements TableSchema {

    public static final String[][] columns = {{"_id", "INTEGER PRIMARY KEY AUTOINCREMENT"},
            {"packageName", "TEXT", "NOT NULL"}, {"featureName", "TEXT", "NOT NULL"},
            {"featureValue", "TEXT", "NOT NULL"}};

    /**
     * A package can hold each feature name at most once.
     */
    public static final String[] uniqueColumns = {"packageName", "featureName"};
}

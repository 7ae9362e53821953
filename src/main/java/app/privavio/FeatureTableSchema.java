package app.privavio;

/**
 * Schema for per-package feature values. The _id entry has two elements because its type string
 * already carries the key constraints. The table itself (name per feature) is
 * app.feature.store.FeatureTable, which has the same columns.
 */
public final class FeatureTableSchema {
  /** Column definitions, each as {name, type, constraints}. */
  public static final String[][] columns = {{"_id", "INTEGER PRIMARY KEY AUTOINCREMENT"}, {"packageName", "TEXT", "NOT NULL"}, {"featureName", "TEXT", "NOT NULL"}, {"featureValue", "TEXT", "NOT NULL"}};

  /** Columns that together form the unique key. */
  public static final String[] uniqueColumns = {"packageName", "featureName"};
}
